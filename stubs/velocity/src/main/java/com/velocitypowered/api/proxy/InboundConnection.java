// Stand-in for Velocity's API.
package com.velocitypowered.api.proxy;

import java.net.InetSocketAddress;
import java.util.Optional;

public interface InboundConnection {
    InetSocketAddress getRemoteAddress();

    Optional<InetSocketAddress> getVirtualHost();
}
