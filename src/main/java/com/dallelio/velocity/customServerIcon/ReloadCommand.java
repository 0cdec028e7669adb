/*
 * Reloads the shared icon map on demand. It first drops entries whose PNG file is gone, then reads
 * every PNG in the data directory and inserts or overwrites valid 64x64 images. Progress goes to
 * both the command sender and the log. Because the map is changed in place, the ping listener sees
 * each removal or put immediately.
 */
package com.dallelio.velocity.customServerIcon;

import com.velocitypowered.api.command.RawCommand;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;

public class ReloadCommand implements RawCommand {
    private final ConcurrentHashMap<String, BufferedImage> customIcons;
    private final Path dataDirectory;
    private final Logger logger;

    public ReloadCommand(ConcurrentHashMap<String, BufferedImage> customIcons, Path dataDirectory, Logger logger) {
        this.dataDirectory = dataDirectory;
        this.customIcons = customIcons;
        this.logger = logger;
    }

    @Override
    public void execute(RawCommand.Invocation invocation) {
        // Sent before any work, so the sender gets it even if the reload stops early; the
        // directory failure below is only logged.
        invocation.source().sendMessage(Component.text("reloading icons"));
        try {
            File data_folder = dataDirectory.toFile();
            if(!(data_folder.exists() || data_folder.mkdirs()) || !data_folder.isDirectory()){
                logger.warn("data dir doesn't exist!");
                return;
            }

            // search all file with .png ending
            File[] files = data_folder.listFiles((dir, name) -> name.endsWith(".png"));
            if (files == null) {
                logger.warn("couldn't read files in the data directory!");
                invocation.source().sendMessage(Component.text("couldn't read files in the data directory!"));
                return;
            }

            // Drops icons whose files were deleted or renamed since the last load.
            customIcons.keySet().removeIf(key -> !new File(data_folder, key + ".png").isFile());
            logger.info("Found {} images in the data directory.", files.length);
            String hostname;
            for(File file : files) {
                // Same suffix stripping as at startup, so reloaded keys match the ones loaded at
                // startup.
                hostname = file.getName().substring(0, file.getName().length() - 4);
                try {
                    BufferedImage image = ImageIO.read(file);
                    // A null result means the format wasn't recognized; the file is skipped
                    // silently.
                    if(image != null) {
                        if (image.getWidth() != 64 || image.getHeight() != 64) {
                            logger.warn("image {} is not 64x64 pixels, skipping", file.getName());
                            invocation.source().sendMessage(Component.text("image " + file.getName() + " is not 64x64 pixels, skipping"));
                        } else {
                            // Overwrites an icon with the same key.
                            customIcons.put(hostname, image);
                            invocation.source().sendMessage(Component.text("added custom icon for " + hostname));
                            logger.info("added custom icon for {}", hostname);
                        }
                    }
                }catch (IOException ignored) {
                    // Only this file is affected; the remaining files still load.
                    logger.warn("couldn't read image {}", file.getName());
                }
            }
        }catch (SecurityException securityException) {
            // Ends the reload partway; removals and puts already done remain in the map.
            logger.warn("no read access in the data directory!");
        }
    }


    @Override
    public boolean hasPermission(RawCommand.Invocation invocation) {
        // Gates execute: sources without the command.reload-icons permission cannot run the
        // command.
        return invocation.source().hasPermission("command.reload-icons");
    }
}
