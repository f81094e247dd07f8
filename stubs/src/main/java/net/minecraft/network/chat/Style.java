// Stand-in for Minecraft's Style (net.minecraft.network.chat): immutable colour and decorations.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public TextColor getColor() {
        return color;
    }

    /** Whether a decoration (BOLD, ITALIC, ...) is set. */
    public boolean has(ChatFormatting format) {
        return formats.contains(format);
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, formats);
    }

    public Style m_131162_(Boolean bold) {
        return with(ChatFormatting.BOLD, Boolean.TRUE.equals(bold));
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        return format.getColor() != null ? m_131148_(TextColor.m_131266_(format.getColor())) : with(format, true);
    }

    private Style with(ChatFormatting format, boolean on) {
        EnumSet<ChatFormatting> set = EnumSet.noneOf(ChatFormatting.class);
        set.addAll(formats);
        if (on) set.add(format);
        else set.remove(format);
        return new Style(color, set);
    }
}
