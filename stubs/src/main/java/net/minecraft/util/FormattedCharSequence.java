// Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util): plain text only.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
