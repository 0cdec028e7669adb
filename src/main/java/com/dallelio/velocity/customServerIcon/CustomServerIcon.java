/*
 * Velocity plugin entry point. At proxy startup it loads 64x64 PNG files from the plugin's data
 * directory into a concurrent map, keyed by the file name without ".png". It then registers a
 * reload command and a ping listener that share that same map instance. The listener reads the map
 * on each ping, and the command rewrites it in place. If the directory can't be created or listed,
 * or a SecurityException occurs, setup returns before anything is registered and the plugin stays
 * inert.
 */
package com.dallelio.velocity.customServerIcon;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.RawCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.slf4j.Logger;

@Plugin(
        id = "custom-server-icon",
        name = "Custom Server Icon",
        version = "1.0",
        url = "https://git.example/dev/velocity-custom-server-icon",
        description = "Velocity Plugin to set custom icons for different hostnames",
        authors = {"Alex Sample"}
)
public class CustomServerIcon {
    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    // Passed by reference to the listener and the reload command, so all three see one map; a
    // concurrent map lets the reload modify entries while the listener iterates.
    private final ConcurrentHashMap<String, BufferedImage> customIcons = new ConcurrentHashMap<>();

    // Guice supplies the proxy, a logger and this plugin's own data directory.
    @Inject
    public CustomServerIcon(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;

        logger.info("Hello from Custom Server Icon");
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        try {
            File folder = dataDirectory.toFile();
            // Passes only if the folder already existed or was just created, and is a directory; a
            // plain file at that path fails the isDirectory check.
            if(!(folder.exists() || folder.mkdirs()) || !folder.isDirectory()) {
                logger.warn("couldn't create data directory, disabling plugin!");
                return;
            }
            // The suffix test is case-sensitive, so "icon.PNG" is not matched; listFiles returns
            // null on an I/O error, handled next.
            File[] iconFiles = folder.listFiles((dir, name) -> name.endsWith(".png"));
            if(iconFiles == null) {
                logger.warn("couldn't read files in the data directory, disabling plugin!");
                return;
            }
            logger.info("Found {} images in the data directory", iconFiles.length);
            for (File file : iconFiles) {
                // Removes the four-character ".png" suffix: "play.example.net.png" becomes key
                // "play.example.net", which the listener compares with the ping's virtual host.
                String hostname = file.getName().substring(0, file.getName().length() - 4);
                // read the icon file as an image
                try {
                    BufferedImage image = ImageIO.read(file);
                    // ImageIO.read returns null when no installed reader accepts the file; such
                    // files are skipped without a log line.
                    if(image != null) {
                        // Server-list favicons must be 64x64, so other sizes are rejected at load
                        // time rather than at ping time.
                        if(image.getWidth() != 64 || image.getHeight() != 64) {
                            logger.warn("image {} is not 64x64 pixels, skipping", file.getName());
                        }else {
                            // add the hostname and image to the map
                            customIcons.put(hostname, image);
                            logger.info("added custom icon for {}", hostname);
                        }
                    }
                }catch (IOException ignored) {
                    // A failed read affects only this file; the loop continues with the rest.
                    logger.warn("couldn't read image {}", file.getName());
                }
            }
        }catch (SecurityException securityException) {
            // Returning here skips the command and listener registration below.
            logger.warn("no read access in the data directory, disabling plugin!");
            return;
        }
        // Register reload command
        CommandManager commandManager = this.server.getCommandManager();
        // Reachable as reload-icons or its aliases iconrel and relicons.
        CommandMeta commandMeta = commandManager.metaBuilder("reload-icons")
                .aliases("iconrel", "relicons")
                .plugin(this)
                .build();

        // Gets the same map instance, so a reload takes effect for the listener without
        // re-registration.
        RawCommand command = new ReloadCommand(this.customIcons, this.dataDirectory, this.logger);
        commandManager.register(commandMeta, command);
        // register server ping event handler
        server.getEventManager().register(this, new PluginListener(this.logger, this.customIcons));

        logger.info("Registered Plugin");

    }
}
