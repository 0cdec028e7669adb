// Stand-in for Velocity's API.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;

public interface ProxyServer {
    CommandManager getCommandManager();

    EventManager getEventManager();
}
