// Stand-in for Brigadier's LiteralArgumentBuilder (com.mojang.brigadier.builder).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public Object parse(StringReader reader) {
        // Moves the cursor even on a mismatch; Brigadier's literal node does not.
        return reader.readUnquotedString().equals(literal) ? literal : null;
    }
}
