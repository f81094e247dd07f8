// Stand-in for Brigadier's StringReader (com.mojang.brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Reads up to the next space or the end. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        // Only a space ends the word here, so 5x fails, whereas Brigadier reads just the leading
        // number characters and returns 5.
        String word = readUnquotedString();
        try {
            if (word.matches("[-0-9.]+")) {
                return Double.parseDouble(word);
            }
        } catch (NumberFormatException ignored) {
            // falls through to the syntax error below
        }
        cursor = start;
        throw new CommandSyntaxException("Expected double");
    }
}
