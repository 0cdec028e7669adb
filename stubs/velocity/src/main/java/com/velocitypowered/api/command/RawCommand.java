// Stand-in for Velocity's API.
package com.velocitypowered.api.command;

public interface RawCommand {
    void execute(Invocation invocation);

    default boolean hasPermission(Invocation invocation) {
        return true;
    }

    /**
     * Carries only the source here; Velocity's invocation also has alias and arguments.
     */
    interface Invocation {
        CommandSource source();
    }
}
