/*
 * Client helpers that read the first spell from a spell-container stack and draw a combo's icon.
 * The icon falls back from the combo's own icon item to that spell's icon.
 */
package com.zaldator.spell_combo_system.client;

import com.zaldator.spell_combo_system.data.SpellCombo;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class ComboClientUtil
{
    private ComboClientUtil()
    {
    }

    public static SpellData spellData(ItemStack stack)
    {
        // Returns SpellData.EMPTY rather than null, so callers can test for no spell by comparing
        // identity with that constant.
        if (stack.m_41619_() || !ISpellContainer.isSpellContainer(stack))
            return SpellData.EMPTY;
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data == null ? SpellData.EMPTY : data;
    }

    public static void renderComboIcon(GuiGraphics graphics, SpellCombo combo, int x, int y)
    {
        if (!combo.icon().m_41619_())
        {
            graphics.m_280480_(combo.icon(), x, y);
            return;
        }
        // Reached only when the icon stack's m_41619_ is true. If the first spell slot also yields
        // EMPTY, nothing is drawn.
        SpellData data = spellData(combo.spell(0));
        if (data != SpellData.EMPTY)
            graphics.m_280163_(data.getSpell().getSpellIconResource(), x, y, 0, 0, 16, 16, 16, 16);
    }
}
