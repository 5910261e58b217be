// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        // This stub keeps at most one error, taken from the branch that failed furthest in, where
        // Brigadier's ParseResults keeps a map of exceptions per node.
        if (parse.getError() != null) throw parse.getError();
        return parse.getCommand().run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Walk<S> walk = walk(root, reader, source, new LinkedHashMap<>());
        if (walk.error != null) return new ParseResults<>(null, null, walk.error);
        if (walk.node.getCommand() == null) {
            return new ParseResults<>(null, null,
                    new CommandSyntaxException("Unknown or incomplete command", input, input.length()));
        }
        CommandContext<S> context = new CommandContext<>(source, input, walk.arguments);
        return new ParseResults<>(context, walk.node.getCommand(), null);
    }

    private Walk<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) return new Walk<>(node, arguments, null);
        if (node != root) {
            if (reader.peek() != ' ') {
                return new Walk<>(node, arguments, CommandSyntaxException.at(
                        "Expected whitespace to end one argument, but found trailing data", reader));
            }
            reader.skip();
        }
        Walk<S> failed = null;
        Collection<CommandNode<S>> candidates = node.getRelevantNodes(reader);
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            StringReader copy = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            // Only CommandSyntaxException is caught here; Brigadier also turns a RuntimeException
            // from a node's parser into a syntax error.
            try {
                child.parse(copy, args);
                if (copy.canRead() && copy.peek() != ' ') {
                    throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", copy);
                }
            } catch (CommandSyntaxException e) {
                if (failed == null) failed = new Walk<>(node, arguments, e);
                continue;
            }
            // Redirects and forks are not followed here, unlike Brigadier.
            Walk<S> result = walk(child, copy, source, args);
            if (result.error == null) return result;
            if (failed == null || result.error.getCursor() > failed.error.getCursor()) failed = result;
        }
        if (failed != null) return failed;
        String message = node == root ? "Unknown or incomplete command" : "Incorrect argument for command";
        return new Walk<>(node, arguments, CommandSyntaxException.at(message, reader));
    }

    private static final class Walk<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;
        final CommandSyntaxException error;

        Walk(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
            this.node = node;
            this.arguments = arguments;
            this.error = error;
        }
    }
}
