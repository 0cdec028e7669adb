// Stand-in for Velocity's API.
package com.velocitypowered.api.command;

import java.util.ArrayList;
import java.util.List;

public final class CommandMeta {
    private final List<String> aliases;

    private CommandMeta(List<String> aliases) {
        this.aliases = aliases;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public static final class Builder {
        private final List<String> aliases = new ArrayList<>();

        public Builder(String alias) {
            // Aliases keep their case and duplicates here, unlike Velocity, which lowercases them
            // into a set.
            aliases.add(alias);
        }

        public Builder aliases(String... aliases) {
            this.aliases.addAll(List.of(aliases));
            return this;
        }

        // The stand-in unloads no plug-in, so the owner is not kept.
        public Builder plugin(Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(List.copyOf(aliases));
        }
    }
}
