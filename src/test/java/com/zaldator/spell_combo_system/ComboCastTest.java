/*
 * Exercises casting the selected combo on the server: the order and timing of its steps, the mana
 * spent, and the movement slowdown it applies and later removes. It also covers the refusals that
 * stop a combo from starting, the events that end one, and the blocking of the player's own casts
 * while a combo runs. Two more tests check combo points earned from spent mana and the rarity
 * power bonus on ordinary casts. Each test starts in survival with zero points and an empty
 * inventory. The AfterEach restores the two config values that tests change, because the game and
 * its config live for the whole class.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.casting.ComboCastController;
import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** J12 (casting the selected combo, its refusals, stops and blocks), J14 (points from mana) and J15 (rarity power). */
class ComboCastTest extends GameTestBase {
    @BeforeEach
    void freshPlayer() {
        // Survival keeps cooldowns in force; the refusal test switches to creative at its end to
        // show that creative clears them.
        run("relog", "gamemode survival", "/spell_combo_system set 0");
        // Slots 0..35 are emptied so scrolls given by one test cannot sit under "select 0" in the
        // next.
        for (int i = 0; i < 36; i++) game.player.getInventory().m_6836_(i, ItemStack.f_41583_);
    }

    @AfterEach
    void defaults() {
        // These values are changed while the game runs; without this reset a faster point gain or
        // the rarity bonus would carry into later tests of this class.
        ComboConfig.COMBO_POINT_PER_MANA.set(0.001);
        ComboConfig.RARITY_POWER_ENABLED.set(false);
    }

    private static double speed() {
        // The current value of the attribute that the combo slowdown acts on; a player without a
        // combo has 0.1 here.
        return game.player.m_21051_(Attributes.f_22279_).m_22135_();
    }

    @Test
    void twoStepComboCastsInOrderWithIntervalAndSlowdown() {
        storeCombo("ember_dart", "storm_call");
        ComboNetwork.castSelected();
        assertTrue(game.log.contains("[action bar] Casting Combo 1"));
        // Ember Dart costs 15 of the starting 100 mana.
        assertEquals(85.0F, magic().getMana(), "the instant first step is cast at once");
        // 0.1 × (1 − 0.35 − 0.03) = 0.062: 35% for running a combo, plus 3% for the one spell
        // beyond the first.
        assertEquals(0.1 * (1 - 0.35 - 0.03), speed(), 1e-9, "slowdown for one extra spell");
        // Ember Dart ends at once, so the first 10 ticks are the interval and nothing is cast;
        // storm_call starts on tick 11.
        run("tick 10");
        assertFalse(magic().isCasting(), "the interval of 10 ticks starts after the step ends");
        run("tick 1");
        assertEquals("irons_spellbooks:storm_call", magic().getCastingSpellId());
        // A combo step carries CASTING_MARKER as its equipment slot instead of a hand slot.
        assertEquals(ComboCastController.CASTING_MARKER, magic().getCastingEquipmentSlot());
        run("tick 30");
        // 85 − 40 = 45: storm_call's 40 mana is taken when its 30-tick cast completes.
        assertEquals(45.0F, magic().getMana(), "the long second step spends its mana when cast");
        assertTrue(ComboCastController.isActive(game.player), "the last effect window still runs");
        run("tick 10");
        assertFalse(ComboCastController.isActive(game.player));
        // Exactly 0.1 again means the slowdown modifier was removed, not just weakened.
        assertEquals(0.1, speed(), 1e-9);
        assertFalse(printed("tick").contains("interrupted"));
    }

    @Test
    void refusalsLeaveNoComboRunning() {
        // storeCombo() with no steps empties the combo, giving the first refusal.
        storeCombo();
        String out = printed("key key.spell_combo_system.cast_combo");
        assertTrue(out.contains("This combo has no spells."), out);
        storeCombo("ember_dart");
        assertTrue(printed("key key.spell_combo_system.cast_combo").contains("at least two"));
        storeCombo("ember_dart", "arcane_stream");
        // arcane_stream is refused with the same message that the recastable pair below gets.
        assertTrue(printed("key key.spell_combo_system.cast_combo").contains("cannot be cast in a combo"));
        storeCombo("frost_needle", "void_rift");
        assertTrue(printed("key key.spell_combo_system.cast_combo").contains("cannot be cast in a combo"), "recastable spells");
        storeCombo("storm_call", "ember_dart");
        // A manual Frost Needle cast is left running, so the combo key finds the player already
        // casting.
        run("give frost_needle 1", "select 0", "cast");
        assertTrue(printed("give storm_call 1", "select 1", "cast", "key key.spell_combo_system.cast_combo")
                .contains("already casting"));
        // After relog, storm_call is cast by hand and its 30-tick cast finishes within 40 ticks,
        // leaving it on cooldown; the combo, which starts with storm_call, is then refused by
        // name.
        run("relog", "select 1", "cast", "tick 40");
        assertTrue(printed("key key.spell_combo_system.cast_combo").contains("Storm Call is on cooldown"));
        assertFalse(ComboCastController.isActive(game.player));
        run("gamemode creative", "key key.spell_combo_system.cast_combo");
        assertTrue(ComboCastController.isActive(game.player), "creative clears the cooldowns");
    }

    @Test
    void deathDimensionChangeLogoutAndCancelledStepStopTheCombo() {
        // ENHANCE on the second step gives the later checks a spell power modifier whose removal
        // can be tested.
        storeCombo("ember_dart", "storm_call 1 ENHANCE");
        run("key key.spell_combo_system.cast_combo");
        assertTrue(printed("kill").contains("[action bar] Combo interrupted."));
        // Death must also drop the slowdown; otherwise the respawned player would keep a lower
        // speed.
        assertEquals(0.1, speed(), 1e-9, "no modifier is left on the respawned player");
        run("relog", "key key.spell_combo_system.cast_combo");
        assertTrue(printed("dimension").contains("Combo interrupted."));
        assertEquals(0.1, speed(), 1e-9);
        run("key key.spell_combo_system.cast_combo");
        // Logging out ends the combo without sending a message.
        assertFalse(printed("relog").contains("interrupted"), "a player who logs out is told nothing");
        assertFalse(ComboCastController.isActive(game.player));
        // 11 ticks reach the storm_call step, so ENHANCE is active when the cast is cancelled.
        run("relog", "key key.spell_combo_system.cast_combo", "tick 11");
        assertTrue(magic().isCasting());
        double power = game.player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22135_();
        assertTrue(power > 1.0, "ENHANCE raises spell power during its step");
        // A server-side cancel of the step counts as an interruption on the next tick, and spell
        // power returns to exactly 1.0.
        Utils.serverSideCancelCast(game.player);
        assertTrue(printed("tick").contains("Combo interrupted."));
        assertEquals(1.0, game.player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22135_(), 1e-9);
    }

    @Test
    void manualCastsQuickCastsAndCancelsAreBlockedDuringACombo() {
        storeCombo("ember_dart", "storm_call");
        // Frost Needle in slot 0 gives the manual casts below something to try.
        run("give frost_needle 1", "select 0", "key key.spell_combo_system.cast_combo");
        float mana = magic().getMana();
        run("cast", "quickcast 0", "tick 11");
        // Both a normal cast and a quick cast during the interval leave the mana untouched.
        assertEquals(mana, magic().getMana(), "no manual cast during the interval");
        assertFalse(SpellRegistry.getSpell("irons_spellbooks:frost_needle").attemptInitiateCast(scroll("frost_needle", 1), 1,
                game.player.m_9236_(), game.player, CastSource.SCROLL, true, "mainhand"));
        // The player's own cancel does not stop the combo's storm_call step.
        run("cancel", "tick 5");
        assertEquals("irons_spellbooks:storm_call", magic().getCastingSpellId(), "the combo step is not cancelled");
        run("tick 60", "cast");
        // `mana` was read after Ember Dart, so only storm_call's 40 and the manual Frost Needle's
        // 20 are subtracted.
        assertEquals(mana - 40 - 20, magic().getMana(), 1e-6, "after the combo a manual cast works");
    }

    @Test
    void manaSpentGrowsPointsLevelByLevelAndComboCastsCountDouble() {
        // 0.1 points per mana makes one cast move the value by a visible amount.
        ComboConfig.COMBO_POINT_PER_MANA.set(0.1);
        run("/spell_combo_system set 1", "give ember_dart 1", "select 0");
        // From 1 the next level is 2 and costs 2^2 = 4 times as much: 15 mana gives 15 * 0.1 / 4.
        run("cast");
        assertEquals(1.375, ComboPointAttribute.get(game.player), 1e-9);
        storeCombo("frost_needle", "storm_call");
        // Only the instant Frost Needle step runs before the check; its 20 mana is what counts
        // double.
        run("relog", "key key.spell_combo_system.cast_combo");
        // 20 mana counts as 40: 25 reach level 2, the other 15 go at 0.1 / 9.
        assertTrue(game.log.contains("[chat] Steve reached 2 spell combo points!"));
        // 2 + 1.5 / 9 ≈ 2.1667.
        assertEquals(2.0 + 15 * 0.1 / 9, ComboPointAttribute.get(game.player), 1e-9);
        // From 15.999, Ember Dart's 15 mana at 0.1 / 16^2 adds about 0.0059, which would pass 16
        // without the cap.
        run("/spell_combo_system set 15.999", "relog", "cast");
        assertEquals(16.0, ComboPointAttribute.get(game.player), 1e-9, "capped at 16");
    }

    @Test
    void rarityPowerAppliesToOneOrdinaryCastAndShowsInTheTooltip() {
        run("give frost_needle 3", "select 0");
        // While the rarity bonus is off, the tooltip does not mention it.
        assertFalse(printed("tooltip 0").contains("spell power bonus"));
        ComboConfig.RARITY_POWER_ENABLED.set(true);
        assertTrue(printed("tooltip 0").contains("spell power bonus: 25.0%"));
        assertTrue(printed("cast").contains("frost_needle hits Dummy for 11.25"));
        run("tick");
        // One tick later spell power is back to 1.0, so the 25% bonus covered only that single
        // cast.
        assertEquals(1.0, game.player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22135_(), 1e-9);
    }
}
