// Stand-in for Velocity's API.
package com.velocitypowered.api.proxy.server;

import com.velocitypowered.api.util.Favicon;

import java.util.Optional;

public final class ServerPing {
    private final Favicon favicon;

    public ServerPing(Favicon favicon) {
        this.favicon = favicon;
    }

    public Optional<Favicon> getFavicon() {
        return Optional.ofNullable(favicon);
    }

    /**
     * Copies only the favicon, whereas Velocity's builder also copies version, players and
     * description.
     */
    public Builder asBuilder() {
        return new Builder().favicon(favicon);
    }

    public static final class Builder {
        private Favicon favicon;

        public Builder favicon(Favicon favicon) {
            this.favicon = favicon;
            return this;
        }

        public ServerPing build() {
            return new ServerPing(favicon);
        }
    }
}
