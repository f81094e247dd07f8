// Stand-in for the spell mod's SpellRarity (io.redspace.ironsspellbooks.api.spells).
package io.redspace.ironsspellbooks.api.spells;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;

public enum SpellRarity {
    COMMON(ChatFormatting.GRAY), UNCOMMON(ChatFormatting.GREEN), RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE), LEGENDARY(ChatFormatting.GOLD);

    private final ChatFormatting color;

    SpellRarity(ChatFormatting color) {
        this.color = color;
    }

    /** 0 for COMMON up to 4 for LEGENDARY. */
    public int getValue() {
        return ordinal();
    }

    public MutableComponent getDisplayName() {
        return Component.m_237115_("rarity.irons_spellbooks." + name().toLowerCase(Locale.ROOT)).m_130940_(color);
    }
}
