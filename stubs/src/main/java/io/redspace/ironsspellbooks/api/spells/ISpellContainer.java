// Stand-in for the spell mod's ISpellContainer (io.redspace.ironsspellbooks.api.spells): the spells kept in a stack's tag.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    /** The stack tag entry: {maxSpells: int, data: [{id: string, level: int}, ...]}, index = list position. */
    String TAG = "ISB_Spells";

    static boolean isSpellContainer(ItemStack stack) {
        return stack.getTag() != null && stack.getTag().m_128425_(TAG, 10);
    }

    static ISpellContainer get(ItemStack stack) {
        CompoundTag container = isSpellContainer(stack) ? stack.getTag().m_128469_(TAG) : new CompoundTag();
        return new ISpellContainer() {
            @Override
            public SpellData getSpellAtIndex(int index) {
                ListTag spells = container.m_128437_("data", 10);
                if (index < 0 || index >= spells.size()) return SpellData.EMPTY;
                CompoundTag entry = spells.m_128728_(index);
                AbstractSpell spell = SpellRegistry.getSpell(entry.m_128461_("id"));
                return spell == null ? SpellData.EMPTY : new SpellData(spell, entry.m_128451_("level"));
            }

            @Override
            public int getMaxSpellCount() {
                return container.m_128451_("maxSpells");
            }
        };
    }

    SpellData getSpellAtIndex(int index);

    int getMaxSpellCount();
}
