// Stand-in for Velocity's API.
package com.velocitypowered.api.event.proxy;

import com.velocitypowered.api.proxy.InboundConnection;
import com.velocitypowered.api.proxy.server.ServerPing;

public final class ProxyPingEvent {
    private final InboundConnection connection;
    private ServerPing ping;

    public ProxyPingEvent(InboundConnection connection, ServerPing ping) {
        this.connection = connection;
        this.ping = ping;
    }

    public InboundConnection getConnection() {
        return connection;
    }

    public ServerPing getPing() {
        return ping;
    }

    /**
     * Accepts null here, whereas Velocity's setPing rejects a null ping.
     */
    public void setPing(ServerPing ping) {
        this.ping = ping;
    }
}
