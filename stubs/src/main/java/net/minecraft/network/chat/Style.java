// Stand-in for Minecraft's Style (net.minecraft.network.chat): an immutable colour and boldness.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold) {
    public static final Style f_131099_ = new Style(null, false);

    public Style m_131148_(TextColor color) {
        return new Style(color, bold);
    }

    public Style m_131162_(Boolean bold) {
        return new Style(color, Boolean.TRUE.equals(bold));
    }

    /**
     * Colour only. Minecraft also applies bold, italic and other decorations.
     */
    Style applyFormat(ChatFormatting format) {
        return m_131148_(TextColor.m_131266_(format.getColor()));
    }
}
