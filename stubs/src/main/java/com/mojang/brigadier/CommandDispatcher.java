// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Brigadier's register returns the built LiteralCommandNode and merges a literal that is
     * already registered, whereas here each root, duplicates included, is kept in a list and tried
     * in order.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String first = new StringReader(input).readUnquotedString();
        if (roots.stream().noneMatch(root -> root.getLiteral().equals(first) && root.getRequirement().test(source))) {
            throw new CommandSyntaxException("Unknown command: " + first);
        }
        Parse parse = new Parse(input, source);
        for (LiteralArgumentBuilder<S> root : roots) {
            if (root.getRequirement().test(source)) {
                ArgumentBuilder<S, ?> end = parse.match(root);
                if (end != null) {
                    return end.getCommand().run(new CommandContext<>(source, parse.arguments));
                }
            }
        }
        throw parse.error != null ? parse.error : new CommandSyntaxException("Unknown or incomplete command");
    }

    /** One depth-first walk over the visible nodes, backtracking on failure. */
    private final class Parse {
        private final StringReader reader;
        private final S source;
        private final Map<String, Object> arguments = new HashMap<>();
        private CommandSyntaxException error;
        private int errorCursor = -1;

        private Parse(String input, S source) {
            this.reader = new StringReader(input);
            this.source = source;
        }

        /** Returns the node with a command that ends the whole input, or null with the reader reset. */
        private ArgumentBuilder<S, ?> match(ArgumentBuilder<S, ?> node) {
            int start = reader.getCursor();
            Object value;
            try {
                value = node.parse(reader);
            } catch (CommandSyntaxException e) {
                if (start > errorCursor) {
                    error = e;
                    errorCursor = start;
                }
                value = null;
            }
            if (value == null || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                return null;
            }
            String name = node instanceof RequiredArgumentBuilder<?, ?> argument ? argument.getName() : null;
            arguments.put(name, value);
            if (!reader.canRead()) {
                if (node.getCommand() != null) {
                    return node;
                }
            } else {
                reader.skip();
                for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                    if (child.getRequirement().test(source)) {
                        ArgumentBuilder<S, ?> end = match(child);
                        if (end != null) {
                            return end;
                        }
                    }
                }
            }
            arguments.remove(name);
            reader.setCursor(start);
            return null;
        }
    }
}
