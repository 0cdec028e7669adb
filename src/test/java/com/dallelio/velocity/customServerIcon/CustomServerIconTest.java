/*
 * Tests the CustomServerIcon plug-in end to end through StandInProxy. Each test writes PNG files
 * into the plug-in's data folder under a temporary plugins directory and loads the plug-in. It
 * then pings with a virtual host or runs a reload command, and compares the favicon data URL or
 * the messages sent. The source helper records each message as plain text and grants one
 * permission only when asked to.
 */
package com.dallelio.velocity.customServerIcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.util.Favicon;
import com.velocitypowered.proxy.StandInProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomServerIconTest {
    /**
     * JUnit gives each test a fresh temporary directory, used as the proxy's plugins directory.
     */
    @TempDir
    Path plugins;

    /**
     * The custom-server-icon folder must already exist; the image is an all-black square, size
     * pixels on each side.
     */
    private File icon(String name, int size) throws Exception {
        File file = plugins.resolve("custom-server-icon").resolve(name).toFile();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static Optional<String> favicon(StandInProxy proxy, String host) {
        return proxy.ping(host).getFavicon().map(Favicon::getBase64Url);
    }

    @Test
    void pingGetsTheIconOfItsHostOnly() throws Exception {
        Files.createDirectories(plugins.resolve("custom-server-icon"));
        File icon = icon("mc.example.com.png", 64);
        icon("small.png", 32);
        Files.writeString(plugins.resolve("custom-server-icon/broken.png"), "no image");
        StandInProxy proxy = new StandInProxy(plugins);
        proxy.load(CustomServerIcon.class);

        // The expected URL is rebuilt with Favicon.create from the file just written. The
        // mixed-case host must still match the lower-case file name.
        assertEquals(Optional.of(Favicon.create(ImageIO.read(icon)).getBase64Url()), favicon(proxy, "MC.Example.com"));
        // These cases must give no icon: a host with no file, no virtual host at all, a 32x32
        // image, and a file that is not an image.
        for (String host : new String[] {"other.example.com", null, "small", "broken"}) {
            assertEquals(Optional.empty(), favicon(proxy, host));
        }
    }

    @Test
    void dataDirectoryThatIsAFileDisablesThePlugin() throws Exception {
        // A plain file occupies the data folder's path, so the plug-in cannot use it as a folder.
        Files.writeString(plugins.resolve("custom-server-icon"), "");
        StandInProxy proxy = new StandInProxy(plugins);
        proxy.load(CustomServerIcon.class);

        assertEquals(Optional.empty(), favicon(proxy, "custom-server-icon"));
        // Even a permitted source gets false, so the reload command is either unregistered or
        // refused.
        assertFalse(proxy.execute(source(true, new ArrayList<>()), "reload-icons"));
    }

    @Test
    void reloadReadsTheFolderAgainForAPermittedSourceOnly() throws Exception {
        StandInProxy proxy = new StandInProxy(plugins);
        proxy.load(CustomServerIcon.class);
        // No folder is created here, so writing relies on the plug-in having made its data folder
        // during load. These icons come after loading, so only a reload picks them up.
        icon("a.example.png", 64);
        icon("small.png", 32);
        List<String> told = new ArrayList<>();
        // A refused source gets false and receives no message.
        assertFalse(proxy.execute(source(false, told), "relicons"));
        assertEquals(List.of(), told);

        // The proxy lowers the case of the typed command, so RelIcons reaches the same command.
        assertTrue(proxy.execute(source(true, told), "RelIcons"));
        assertTrue(told.contains("added custom icon for a.example"));
        assertTrue(told.contains("image small.png is not 64x64 pixels, skipping"));
        assertTrue(favicon(proxy, "a.example").isPresent());

        // After deleting the file, a further reload must drop the icon rather than keep the one
        // read before.
        Files.delete(plugins.resolve("custom-server-icon/a.example.png"));
        proxy.execute(source(true, told), "iconrel");
        assertEquals(Optional.empty(), favicon(proxy, "a.example"));
    }

    private static CommandSource source(boolean permitted, List<String> told) {
        return new CommandSource() {
            public void sendMessage(Component message) {
                told.add(PlainTextComponentSerializer.plainText().serialize(message));
            }

            public boolean hasPermission(String permission) {
                // Only this exact permission name is granted; any other name the plug-in asked for
                // would be refused.
                return permitted && permission.equals("command.reload-icons");
            }
        };
    }
}
