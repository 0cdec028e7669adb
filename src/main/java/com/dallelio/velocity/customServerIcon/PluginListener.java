/*
 * On each server-list ping, looks up the hostname the client connected through in the shared icon
 * map. On a case-insensitive match it swaps that image into the response's favicon. This class
 * only reads the map, which the plugin class and the reload command fill.
 */
package com.dallelio.velocity.customServerIcon;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.util.Favicon;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public class PluginListener {
    private final Logger logger;
    private final ConcurrentHashMap<String, BufferedImage> customIcons;

    public PluginListener(Logger logger, ConcurrentHashMap<String, BufferedImage> customIcons){
        this.logger = logger;
        this.customIcons = customIcons;
    }
    @Subscribe
    public void onProxyPing(ProxyPingEvent event) {
        // The virtual host is the address the client connected to; if it is absent, the ping
        // response is left unchanged.
        InetSocketAddress virtualHost = event.getConnection().getVirtualHost().orElse(null);
        if(virtualHost != null) {
            logger.info("Received ping to: {} from: {}", virtualHost.getHostName(), event.getConnection().getRemoteAddress().getAddress());

            String host = virtualHost.getHostName();
            // Scans every entry instead of calling get() so matching ignores case; if several keys
            // match, each rebuilds the ping and the last one iterated wins.
            customIcons.forEach((hostName, icon) -> {
                if(hostName.equalsIgnoreCase(host)) {
                    // check if icon isn't null and if it is a 64x64 image
                    if(icon != null && icon.getHeight() == 64 && icon.getWidth() == 64){
                        logger.info("Set custom image for host: {}", host);
                        // The ping is immutable, so it is rebuilt through asBuilder with the new
                        // favicon and set back on the event.
                        event.setPing(event.getPing().asBuilder().favicon(Favicon.create(icon)).build());
                    }
                }
            });
        }
    }
}
