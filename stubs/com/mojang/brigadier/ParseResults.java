// Stand-in for Brigadier's ParseResults (Brigadier is not served here): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Holds a built context and one error, where Brigadier's ParseResults holds a context builder, a
 * reader and a map of errors per node.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final Command<S> command;
    private final CommandSyntaxException error;

    ParseResults(CommandContext<S> context, Command<S> command, CommandSyntaxException error) {
        this.context = context;
        this.command = command;
        this.error = error;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandSyntaxException getError() {
        return error;
    }
}
