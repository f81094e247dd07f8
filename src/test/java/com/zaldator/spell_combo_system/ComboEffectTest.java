/*
 * Checks each combo effect by a result it can measure: mana left, cooldown left, attribute values,
 * printed hit damage or printed damage taken. The cast helper relogs, stores the combo, presses
 * the cast key and runs the given ticks, so every case starts from the same fresh player. With 12
 * ticks, the checks come one tick after the second step. The worked numbers below use Frost
 * Needle's cost of 20 and storm_call's cost of 40.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.config.ComboConfig;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * J13: what each effect changes, grouped by what it touches. Instant steps: the first is cast at once, the
 * second 11 ticks later; the long storm_call step takes 30 ticks.
 */
class ComboEffectTest extends GameTestBase {
    /** Casts a fresh player's combo and runs ticks; returns what was printed. */
    private static String cast(int ticks, String... steps) {
        // Relogging before each combo keeps the previous case's mana, health and modifiers out of
        // this one.
        run("relog");
        storeCombo(steps);
        return printed("key key.spell_combo_system.cast_combo", "tick " + ticks);
    }

    private static double value(Attribute attribute) {
        return game.player.m_21051_(attribute).m_22135_();
    }

    @Test
    void manaEffects() {
        cast(12, "ember_dart", "frost_needle 1 REFUND");
        // 5% of Frost Needle's 20 at position 1 gives back 1.
        assertEquals(100 - 15 - 20 + 1, magic().getMana(), 1e-4, "5% of the base cost per position comes back");
        cast(12, "ember_dart", "frost_needle 1 OVERDRAW");
        // 150% of 20 is 30.
        assertEquals(100 - 15 - 30, magic().getMana(), 1e-4, "150% of the cost");
        cast(12, "ember_dart", "frost_needle 1 AMPLIFY");
        // Each missing following spell adds half the cost: two missing give 20 + 20 = 40, and the
        // three-spell case below, with one missing, gives 30.
        assertEquals(100 - 15 - 40, magic().getMana(), 1e-4, "100% extra with two following spells missing");
        cast(12, "ember_dart", "frost_needle 1 COMBO");
        // 8% of 20 is 1.6.
        assertEquals(100 - 15 - 20 + 1.6, magic().getMana(), 1e-4, "8% per position back");
        run("relog", "mana 25");
        storeCombo("ember_dart", "frost_needle 1 PERSISTENCE");
        run("key key.spell_combo_system.cast_combo", "tick 12");
        // With 25 mana, 10 remain after Ember Dart, so 10 of Frost Needle's 20 are missing and the
        // mana ends at 0.
        assertEquals(0, magic().getMana(), 1e-4, "missing mana is paid with health");
        // 20 × 10 / 200 × 0.9 = 0.9 health is paid, leaving 19.1.
        assertEquals(20 - 20 * 10 / 200.0 * 0.9, game.player.m_21223_(), 1e-4);
        run("relog", "mana 15");
        storeCombo("ember_dart", "frost_needle 1 AMPLIFY");
        // 15 mana is used up by Ember Dart, so Amplify's cost cannot be paid and its name appears
        // in the message.
        assertTrue(printed("key key.spell_combo_system.cast_combo", "tick 12").contains("Not enough mana for Amplify."));
    }

    @Test
    void cooldownAndIntervalEffects() {
        cast(12, "ember_dart", "frost_needle 1 RECOVER");
        assertEquals(47, magic().getPlayerCooldowns().getSpellCooldowns().get("irons_spellbooks:frost_needle").getCooldownRemaining(),
                "50 ticks less 5% per position, one tick gone");
        // The hit prints within 6 ticks only because FAST shortens the wait before the second
        // step.
        assertTrue(cast(6, "ember_dart", "frost_needle 1 FAST").contains("frost_needle hits"), "half the interval");
    }

    @Test
    void attributeEffects() {
        cast(12, "ember_dart", "storm_call 1 ENHANCE");
        assertEquals(1.025, value(AttributeRegistry.SPELL_POWER.get()), 1e-9);
        // 0.425 is the 0.38 of a two-spell combo plus 0.045 for one effect; then 0.1 × 0.575 × 0.9
        // = 0.05175, with 0.9 from Enhance's own extra slowdown.
        assertEquals(0.1 * (1 - 0.35 - 0.03 - 0.045) * (1 - 0.1), value(Attributes.f_22279_), 1e-9);
        cast(12, "ember_dart", "storm_call 1 QUICKEN");
        assertEquals(1.05, value(AttributeRegistry.CAST_TIME_REDUCTION.get()), 1e-9);
        // storm_call starts at tick 11 and takes 29 ticks instead of 30, so its hit prints within
        // 12 + 28 = 40 ticks.
        assertTrue(printed("tick 28").contains("storm_call hits"), "30 ticks cut to 29");
        cast(12, "ember_dart", "storm_call 1 SWIFT");
        // 0.1 × 0.575 × 1.25 = 0.071875.
        assertEquals(0.1 * (1 - 0.425) * 1.25, value(Attributes.f_22279_), 1e-9);
        cast(12, "ember_dart", "storm_call 1 STEADFAST");
        // 0.1 × 0.575 × 0.8 = 0.046.
        assertEquals(0.1 * (1 - 0.425) * 0.8, value(Attributes.f_22279_), 1e-9);
        cast(12, "ember_dart", "storm_call 3 MASTERY");
        assertEquals(1.1, value(AttributeRegistry.SPELL_POWER.get()), 1e-9, "5% per rarity tier, rare is 2");
        // Forty more ticks end storm_call's step and the window after it, so both attributes are
        // back to their plain values.
        printed("tick 40");
        assertEquals(1.0, value(AttributeRegistry.SPELL_POWER.get()), 1e-9);
        assertEquals(0.1, value(Attributes.f_22279_), 1e-9);
    }

    @Test
    void damageDealtEffects() {
        // 55 ticks cover all three steps, including the 30-tick storm_call at the end.
        String out = cast(55, "ember_dart", "frost_needle 1 AMPLIFY", "storm_call");
        assertTrue(out.contains("frost_needle hits Dummy for 6.00"), "20% more magic damage: " + out);
        assertTrue(out.contains("storm_call hits Dummy for 11.20"), "then 20% less on the next step");
        // Amplify costs 30 because only one following spell is missing, plus storm_call's 40.
        assertEquals(100 - 15 - 30 - 40, magic().getMana(), 1e-4, "one following spell missing");
        assertTrue(cast(12, "ember_dart", "frost_needle 1 COMBO").contains("frost_needle hits Dummy for 4.39"),
                "10% less damage and 2.5% less power per position");
    }

    @Test
    void damageTakenEffects() {
        cast(12, "ember_dart", "storm_call 1 STEADFAST");
        assertTrue(printed("hurt 10").contains("took 9.2"));
        cast(12, "ember_dart", "storm_call 1 TOUGHNESS");
        assertTrue(printed("hurt 10").contains("took 7.5"));
        // A chance of 1.0 per slot makes the dodge certain, so the check is not random; the next
        // line restores 0.2.
        ComboConfig.INVINCIBLE_CHANCE_PER_SLOT.set(1.0);
        cast(12, "ember_dart", "storm_call 1 INVINCIBLE");
        assertTrue(printed("hurt 10").contains("took 0.0"), "a certain dodge at 100%");
        ComboConfig.INVINCIBLE_CHANCE_PER_SLOT.set(0.2);
        // One tick in, no effect is running, so the full 10 damage is taken.
        cast(1, "ember_dart", "frost_needle", "storm_call");
        assertTrue(printed("hurt 10").contains("took 10.0"), "no effect, no reduction");
    }
}
