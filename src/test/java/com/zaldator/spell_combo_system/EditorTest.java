/*
 * Drives the combo editor menu on the server through slot clicks and button ids, then checks the
 * saved combo data and its copy synced to the client. Each test starts from a relogged player with
 * an empty inventory and an empty combo 0, which is selected. Items are given to the player's
 * inventory and moved into the menu's combo slots; the menu's slot and button rules decide what is
 * kept. Renames, selections and button presses go through ComboNetwork like client requests, so
 * the test also checks which ones the server ignores.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.menu.ComboEditorMenu;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

/** J5 (open the editor), J6 (fill a combo), J7 (effects), J8 (switch and rename) and J10 on the server. */
class EditorTest extends GameTestBase {
    @BeforeEach
    void freshPlayer() {
        run("relog");
        for (int i = 0; i < 36; i++) game.player.getInventory().m_6836_(i, ItemStack.f_41583_);
        // storeCombo runs before select(0), so it empties whichever combo was selected when the
        // relog finished.
        storeCombo();
        ComboNetwork.select(0);
    }

    private static ComboEditorMenu open() {
        // openEditor is refused while a combo runs, and the test below sees null.
        ComboNetwork.openEditor();
        return (ComboEditorMenu) game.player.f_36096_;
    }

    private static void click(int slot, ClickType type) {
        // Clicks go to the server-side menu with mouse button 0.
        game.click(game.player.f_36096_.f_38840_, slot, 0, type);
    }

    private static String spellIn(ComboEditorMenu menu, int slot) {
        return menu.m_38853_(slot).m_7993_().toString();
    }

    private static SpellCombo saved(int index) {
        return PlayerComboData.get(game.player).combo(index);
    }

    @Test
    void editorOpensOnTheSelectedComboOnBothSidesButNotDuringACombo() {
        ComboNetwork.select(2);
        assertEquals(2, open().currentCombo());
        // The client's own menu must receive the same index so both sides edit one combo.
        assertEquals(2, ((ComboEditorMenu) game.clientPlayer.f_36096_).currentCombo(), "the client menu gets the index");
        // 256 is GLFW's Escape key; it closes the menu on the server.
        run("press 256");
        assertNull(game.player.f_36096_);
        storeCombo("ember_dart", "storm_call");
        run("key key.spell_combo_system.cast_combo");
        assertNull(open(), "no editor while a combo runs");
    }

    @Test
    void slotRulesKeepTheComboValidContiguousAndPaidFor() {
        // One point is enough for exactly one spell after the first.
        run("/spell_combo_system set 1", "give ember_dart 1", "give arcane_stream 1", "give void_rift 1", "give ember_dart 2",
                "give frost_needle 1", "give storm_call 1");
        ComboEditorMenu menu = open();
        // Slots 37..40 hold the first four given items: Ember Dart, Arcane Stream, Void Rift and
        // the second Ember Dart.
        for (int slot = 37; slot <= 40; slot++) click(slot, ClickType.QUICK_MOVE);
        assertTrue(spellIn(menu, 0).contains("Ember Dart"));
        assertFalse(menu.m_38853_(1).m_6657_(), "continuous, recast and duplicate spells are no spells");
        assertTrue(spellIn(menu, 9).contains("Arcane Stream"), "the first of them became the icon");
        assertTrue(spellIn(menu, 39).contains("Void Rift"), "the icon slot holds one item");
        // Frost Needle is picked up and dropped on slot 2; the slot stays empty because slot 1 is
        // still empty.
        click(41, ClickType.PICKUP);
        click(2, ClickType.PICKUP);
        assertFalse(menu.m_38853_(2).m_6657_(), "no gap after the last spell");
        // Dropped on slot 1 instead, it is accepted and uses the single point.
        click(1, ClickType.PICKUP);
        assertTrue(spellIn(menu, 1).contains("Frost Needle"), "the second spell takes the one point");
        // storm_call would need a second point, so it is refused with the message and slot 2 stays
        // empty.
        click(42, ClickType.QUICK_MOVE);
        assertTrue(game.log.get(game.log.size() - 1).contains("Not enough combo points."));
        assertFalse(menu.m_38853_(2).m_6657_());
        // Slot 0 is not the last spell, so a pickup click leaves it in place.
        click(0, ClickType.PICKUP);
        assertTrue(menu.m_38853_(0).m_6657_(), "only the last spell can be taken out");
        // Closing and relogging show that the slots were saved, not just held by the open menu.
        run("press 256", "relog");
        assertTrue(saved(0).spell(1).toString().contains("Frost Needle"));
        assertTrue(saved(0).icon().toString().contains("Arcane Stream"));
    }

    @Test
    void effectButtonsCostPointsWithInvinciblePaidOnce() {
        run("/spell_combo_system set 3");
        storeCombo("ember_dart", "frost_needle", "storm_call");
        ComboEditorMenu menu = open();
        int id = menu.f_38840_;
        // An effect button id is 100 + 16 × slot + effect ordinal; here INVINCIBLE goes on slots 1
        // and 2.
        game.buttonClick(id, 100 + 16 + ComboEffect.INVINCIBLE.ordinal());
        game.buttonClick(id, 100 + 2 * 16 + ComboEffect.INVINCIBLE.ordinal());
        // All three points are now in use.
        assertEquals(3, menu.usedComboPoints());
        assertEquals(ComboEffect.INVINCIBLE, saved(0).effect(2));
        assertEquals(ComboEffect.INVINCIBLE, ComboNetwork.clientData().combo(0).effect(2), "synced to the client");
        // ENHANCE on slot 2 would need another point, so INVINCIBLE stays.
        game.buttonClick(id, 100 + 2 * 16 + ComboEffect.ENHANCE.ordinal());
        assertTrue(game.log.get(game.log.size() - 1).contains("Not enough combo points."));
        assertEquals(ComboEffect.INVINCIBLE, saved(0).effect(2));
        // Id 100 + ordinal targets slot 0, which cannot take an effect.
        game.buttonClick(id, 100 + ComboEffect.ENHANCE.ordinal());
        assertEquals(ComboEffect.NONE, saved(0).effect(0), "slot 0 takes no effect");
    }

    @Test
    void switchingWrapsKeepsEditsAndRenameOnlyTouchesTheOpenCombo() {
        run("give ember_dart 1");
        ComboEditorMenu menu = open();
        // Ember Dart goes into combo 0 before switching, to show that edits survive the switch.
        click(37, ClickType.QUICK_MOVE);
        game.buttonClick(menu.f_38840_, 0);
        // Button 0 from combo 0 wraps to index 7.
        assertEquals(7, menu.currentCombo(), "back from the first wraps to the last of 8");
        assertFalse(menu.m_38853_(0).m_6657_());
        // The menu shows combo 7, so the rename of combo 0 is ignored and only the rename of 7 is
        // applied.
        ComboNetwork.rename(0, "Stale");
        ComboNetwork.rename(7, "Opener");
        // Button 1 from 7 wraps forward to 0, which still holds Ember Dart.
        game.buttonClick(menu.f_38840_, 1);
        assertEquals(0, menu.currentCombo());
        assertTrue(spellIn(menu, 0).contains("Ember Dart"));
        assertEquals("", saved(0).name(), "a combo not open in the menu is not renamed");
        assertEquals("Opener", saved(7).name());
        assertEquals("Opener", ComboNetwork.clientData().combo(7).name());
    }

    @Test
    void selectionAcceptsOnlyIndicesBelowMaxCombos() {
        ComboNetwork.select(3);
        assertEquals(3, PlayerComboData.get(game.player).selected());
        assertEquals(3, ComboNetwork.clientData().selected());
        // Both 8 and −1 fall outside 0..7 and are ignored, so the client still sees 3.
        ComboNetwork.select(8);
        ComboNetwork.select(-1);
        assertEquals(3, ComboNetwork.clientData().selected());
    }
}
