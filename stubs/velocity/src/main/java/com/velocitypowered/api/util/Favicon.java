// Stand-in for Velocity's API.
package com.velocitypowered.api.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public final class Favicon {
    private final String base64Url;

    public Favicon(String base64Url) {
        this.base64Url = base64Url;
    }

    /**
     * Images of any size are accepted here; Velocity's create throws IllegalArgumentException
     * unless the image is 64x64.
     */
    public static Favicon create(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Favicon("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    public String getBase64Url() {
        return base64Url;
    }
}
