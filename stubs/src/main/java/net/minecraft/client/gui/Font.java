// Stand-in for Minecraft's Font (net.minecraft.client.gui): every character is 6 px wide, lines 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92852_(Component text) {
        return width(text.getString());
    }

    public int width(String text) {
        return 6 * text.length();
    }

    /** split: word-wrapped lines of at most maxWidth, also broken at '\n'. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, maxWidth / 6);
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                lines.add(FormattedCharSequence.of(rest.substring(0, cut > 0 ? cut : max)));
                rest = rest.substring(cut > 0 ? cut + 1 : max);
            }
            lines.add(FormattedCharSequence.of(rest));
        }
        return lines;
    }
}
