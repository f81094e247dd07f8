/*
 * Lists the effects a combo slot can carry, each with a string key and an item used as its icon.
 * SpellCombo saves and sends these by ordinal, so the declaration order is part of the stored and
 * network format. byId maps an ordinal back to its constant.
 */
package com.zaldator.spell_combo_system.data;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum ComboEffect {
    NONE("none", Items.f_42127_),
    ENHANCE("enhance", Items.f_151049_),
    QUICKEN("quicken", Items.f_42524_),
    RECOVER("recover", Items.f_220211_),
    REFUND("refund", Items.f_42612_),
    SWIFT("swift", Items.f_42501_),
    STEADFAST("steadfast", Items.f_42740_),
    OVERDRAW("overdraw", Items.f_42593_),
    FAST("fast", Items.f_42402_),
    AMPLIFY("amplify", Items.f_42525_),
    PERSISTENCE("persistence", Items.f_42586_),
    COMBO("combo", Items.f_42026_),
    TOUGHNESS("toughness", Items.f_42469_),
    INVINCIBLE("invincible", Items.f_42747_),
    MASTERY("mastery", Items.f_42690_);

    private final String key;
    private final Item icon;

    ComboEffect(String key, Item icon) {
        this.key = key;
        this.icon = icon;
    }

    public String key() {
        return key;
    }

    public Item icon() {
        return icon;
    }

    /**
     * Out-of-range ids, including negatives, fall back to NONE instead of throwing.
     */
    public static ComboEffect byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : NONE;
    }
}
