// Stand-in for the spell mod's scroll item (io.redspace.ironsspellbooks.item): one spell at a level, kept in the stack's tag.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Scroll extends Item implements IScroll {
    public static final Scroll ITEM = new Scroll();

    private Scroll() {
        super(64);
    }

    public static ItemStack of(AbstractSpell spell, int level, int count) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", spell.getSpellId());
        entry.m_128405_("level", level);
        ListTag spells = new ListTag();
        spells.add(entry);
        CompoundTag container = new CompoundTag();
        container.m_128405_("maxSpells", 1);
        container.m_128365_("data", spells);
        ItemStack stack = new ItemStack(ITEM, count);
        stack.getOrCreateTag().m_128365_(ISpellContainer.TAG, container);
        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data == SpellData.EMPTY ? super.getName(stack)
                : Component.m_237110_("item.irons_spellbooks.scroll.spell", data.getSpell().getDisplayName(null), data.getLevel());
    }

    @Override
    public void appendHoverText(ItemStack stack, List<Component> lines) {
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        if (data == SpellData.EMPTY) return;
        AbstractSpell spell = data.getSpell();
        int level = data.getLevel();
        lines.add(Component.m_237110_("tooltip.irons_spellbooks.level", level).m_130940_(ChatFormatting.GRAY));
        lines.add(spell.getRarity(level).getDisplayName());
        lines.add(Component.m_237110_("tooltip.irons_spellbooks.mana_cost", spell.getManaCost(level)).m_130940_(ChatFormatting.BLUE));
        lines.add(Component.m_237110_("tooltip.irons_spellbooks.cooldown", spell.getSpellCooldown() / 20.0F).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237110_("tooltip.irons_spellbooks.cast." + spell.getCastType().name().toLowerCase(Locale.ROOT),
                spell.getCastTime() / 20.0F).m_130940_(ChatFormatting.GRAY));
        int recasts = spell.getRecastCount(level, null);
        if (recasts > 0) lines.add(Component.m_237110_("tooltip.irons_spellbooks.recasts", recasts).m_130940_(ChatFormatting.GRAY));
    }
}
