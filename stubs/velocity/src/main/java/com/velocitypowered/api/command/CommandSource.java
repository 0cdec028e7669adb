// Stand-in for Velocity's API.
package com.velocitypowered.api.command;

import net.kyori.adventure.text.Component;

/**
 * Both methods are abstract here, whereas Velocity's CommandSource inherits them from Adventure
 * and permission interfaces.
 */
public interface CommandSource {
    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
