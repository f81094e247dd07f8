/*
 * Models one named combo: up to nine spell-holding stacks in slot order, a ComboEffect per slot,
 * and an optional icon. Stored stacks are count-1 copies. Slot 0 never carries an effect, and
 * setSpell refuses a spell id that is already in another slot. Edits enforce these rules through
 * the setters. load and decode rebuild them through normalizeSpells, which also packs spells to
 * the front. The same fields travel to NBT via save/load and over the network via encode/decode.
 */
package com.zaldator.spell_combo_system.data;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public final class SpellCombo {
    public static final int SPELL_SLOTS = 9;
    public static final int MAX_NAME_LENGTH = 50;

    private String name = "";
    private ItemStack icon = ItemStack.f_41583_;
    private final ItemStack[] spells = new ItemStack[SPELL_SLOTS];
    private final ComboEffect[] effects = new ComboEffect[SPELL_SLOTS];

    public SpellCombo() {
        Arrays.fill(spells, ItemStack.f_41583_);
        Arrays.fill(effects, ComboEffect.NONE);
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        // Names longer than 50 characters keep their first 50, and null becomes empty.
        this.name = name == null ? "" : name.substring(0, Math.min(name.length(), MAX_NAME_LENGTH));
    }

    public ItemStack icon() {
        return icon;
    }

    public void setIcon(ItemStack icon) {
        this.icon = one(icon);
    }

    public ItemStack spell(int slot) {
        return slot >= 0 && slot < SPELL_SLOTS ? spells[slot] : ItemStack.f_41583_;
    }

    public void setSpell(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SPELL_SLOTS) {
            return;
        }
        // A stack whose spell id already sits in another slot is silently rejected and the slot is
        // left unchanged. Stacks with no readable spell skip this check.
        SpellData candidate = spellData(stack);
        if (candidate != SpellData.EMPTY) {
            String id = candidate.getSpell().getSpellId();
            for (int i = 0; i < SPELL_SLOTS; i++) {
                if (i != slot) {
                    SpellData existing = spellData(spells[i]);
                    if (existing != SpellData.EMPTY && id.equals(existing.getSpell().getSpellId())) {
                        return;
                    }
                }
            }
        }
        spells[slot] = one(stack);
        // Clearing a slot also clears its effect, so an effect never outlives its spell.
        if (spells[slot].m_41619_()) {
            effects[slot] = ComboEffect.NONE;
        }
    }

    public ComboEffect effect(int slot) {
        return slot >= 0 && slot < SPELL_SLOTS ? effects[slot] : ComboEffect.NONE;
    }

    /**
     * Only the first INVINCIBLE from slot 1 onward takes effect. For example, with INVINCIBLE in
     * slots 2 and 5, slot 2 reads INVINCIBLE and slot 5 reads NONE.
     */
    public ComboEffect effectiveEffect(int slot) {
        ComboEffect effect = effect(slot);
        if (effect != ComboEffect.INVINCIBLE) {
            return effect;
        }
        for (int i = 1; i < slot; i++) {
            if (effects[i] == ComboEffect.INVINCIBLE) {
                return ComboEffect.NONE;
            }
        }
        return effect;
    }

    public void setEffect(int slot, ComboEffect effect) {
        // Slot 0 and empty slots refuse effects, and a null effect resets the slot to NONE.
        if (slot <= 0 || slot >= SPELL_SLOTS || spells[slot].m_41619_()) {
            return;
        }
        effects[slot] = effect == null ? ComboEffect.NONE : effect;
    }

    /**
     * Counts only the filled prefix and stops at the first empty slot, so spells in slots 0, 1 and
     * 3 count as 2.
     */
    public int spellCount() {
        int count = 0;
        while (count < SPELL_SLOTS && !spells[count].m_41619_()) {
            count++;
        }
        return count;
    }

    public ItemStack displayIcon() {
        // Falls back to the first spell when no custom icon is set.
        return icon.m_41619_() ? spell(0) : icon;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        if (!icon.m_41619_()) {
            tag.m_128365_("Icon", icon.m_41739_(new CompoundTag()));
        }
        ListTag spellTags = new ListTag();
        for (int i = 0; i < SPELL_SLOTS; i++) {
            CompoundTag entry = new CompoundTag();
            // Every slot gets an entry, including empty ones, which omit Item so load leaves them
            // empty.
            entry.m_128344_("Slot", (byte) i);
            if (!spells[i].m_41619_()) {
                entry.m_128365_("Item", spells[i].m_41739_(new CompoundTag()));
            }
            spellTags.add(entry);
        }
        tag.m_128365_("Spells", spellTags);
        int[] effectIds = new int[SPELL_SLOTS];
        for (int i = 0; i < SPELL_SLOTS; i++) {
            effectIds[i] = effects[i].ordinal();
        }
        // Effects are saved by ordinal, so reordering ComboEffect changes what existing saves load
        // as.
        tag.m_128385_("Effects", effectIds);
        return tag;
    }

    public static SpellCombo load(CompoundTag tag) {
        SpellCombo combo = new SpellCombo();
        combo.setName(tag.m_128461_("Name"));
        if (tag.m_128425_("Icon", 10)) {
            combo.icon = one(ItemStack.m_41712_(tag.m_128469_("Icon")));
        }
        ListTag spellTags = tag.m_128437_("Spells", 10);
        for (int i = 0; i < spellTags.size(); i++) {
            CompoundTag entry = spellTags.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < SPELL_SLOTS && entry.m_128425_("Item", 10)) {
                combo.spells[slot] = one(ItemStack.m_41712_(entry.m_128469_("Item")));
            }
        }
        int[] effectIds = tag.m_128465_("Effects");
        // Starting at 1 keeps slot 0 at NONE. Effects on empty slots are dropped, and a shorter
        // array leaves the remaining slots at NONE.
        for (int i = 1; i < Math.min(effectIds.length, SPELL_SLOTS); i++) {
            combo.effects[i] = combo.spells[i].m_41619_() ? ComboEffect.NONE : ComboEffect.byId(effectIds[i]);
        }
        // Normalizing after reading repairs saved data that has gaps or repeated spells.
        combo.normalizeSpells();
        return combo;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130072_(name, MAX_NAME_LENGTH);
        buffer.m_130055_(icon);
        for (int i = 0; i < SPELL_SLOTS; i++) {
            buffer.m_130055_(spells[i]);
            buffer.writeByte(effects[i].ordinal());
        }
    }

    public static SpellCombo decode(FriendlyByteBuf buffer) {
        SpellCombo combo = new SpellCombo();
        // Fields are read in exactly the order encode writes them, and the name uses the same
        // length limit on both sides.
        combo.name = buffer.m_130136_(MAX_NAME_LENGTH);
        combo.icon = one(buffer.m_130267_());
        for (int i = 0; i < SPELL_SLOTS; i++) {
            combo.spells[i] = one(buffer.m_130267_());
            int effect = buffer.readUnsignedByte();
            combo.effects[i] = i == 0 || combo.spells[i].m_41619_() ? ComboEffect.NONE : ComboEffect.byId(effect);
        }
        combo.normalizeSpells();
        return combo;
    }

    /**
     * Moves stacks with a readable spell to the front in their original order, dropping non-spell
     * stacks and later repeats of an id. Each effect moves with its spell, and whatever lands in
     * slot 0 loses its effect. For example, [fire, empty, ice(QUICKEN), fire] becomes [fire,
     * ice(QUICKEN)] with the rest empty.
     */
    private void normalizeSpells() {
        ItemStack[] orderedSpells = new ItemStack[SPELL_SLOTS];
        ComboEffect[] orderedEffects = new ComboEffect[SPELL_SLOTS];
        Arrays.fill(orderedSpells, ItemStack.f_41583_);
        Arrays.fill(orderedEffects, ComboEffect.NONE);
        Set<String> seen = new HashSet<>();
        int target = 0;
        for (int i = 0; i < SPELL_SLOTS; i++) {
            SpellData data = spellData(spells[i]);
            if (data == SpellData.EMPTY || !seen.add(data.getSpell().getSpellId())) {
                continue;
            }
            orderedSpells[target] = spells[i];
            orderedEffects[target] = target == 0 ? ComboEffect.NONE : effects[i];
            target++;
        }
        System.arraycopy(orderedSpells, 0, spells, 0, SPELL_SLOTS);
        System.arraycopy(orderedEffects, 0, effects, 0, SPELL_SLOTS);
    }

    private static SpellData spellData(ItemStack stack) {
        if (stack.m_41619_() || !ISpellContainer.isSpellContainer(stack)) {
            return SpellData.EMPTY;
        }
        // Only the spell at index 0 of the container is considered.
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data == null ? SpellData.EMPTY : data;
    }

    /**
     * Null and empty input both become the shared empty stack. Anything else is stored as a
     * separate stack with count 1.
     */
    private static ItemStack one(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack result = stack.m_41777_();
        result.m_41764_(1);
        return result;
    }
}
