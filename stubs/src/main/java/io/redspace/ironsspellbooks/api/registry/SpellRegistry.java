// Stand-in for the spell mod's SpellRegistry (io.redspace.ironsspellbooks.api.registry): the stand-in's own five spells.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new LinkedHashMap<>();

    static {
        // name, school, cast type, cast/duration ticks, max level, lowest rarity, mana, mana per level,
        // cooldown ticks, damage, damage per level, recasts
        add(new AbstractSpell("ember_dart", "fire", CastType.INSTANT, 0, 10, SpellRarity.COMMON, 15, 3, 30, 6, 1.5F, 0) {
        });
        add(new AbstractSpell("frost_needle", "ice", CastType.INSTANT, 0, 8, SpellRarity.COMMON, 20, 2, 50, 5, 2, 0) {
        });
        add(new AbstractSpell("storm_call", "lightning", CastType.LONG, 30, 6, SpellRarity.UNCOMMON, 40, 5, 200, 14, 3, 0) {
        });
        add(new AbstractSpell("arcane_stream", "ender", CastType.CONTINUOUS, 40, 5, SpellRarity.RARE, 8, 1, 100, 2, 0.5F, 0) {
        });
        add(new AbstractSpell("void_rift", "void", CastType.INSTANT, 0, 5, SpellRarity.EPIC, 25, 4, 160, 4, 1, 2) {
        });
    }

    private SpellRegistry() {
    }

    private static void add(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
    }

    /** Null for an unknown id. */
    public static AbstractSpell getSpell(String id) {
        return SPELLS.get(id);
    }

    public static Collection<AbstractSpell> getSpells() {
        return SPELLS.values();
    }
}
