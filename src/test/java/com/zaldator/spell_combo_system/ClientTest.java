/*
 * Drives the mod's client side through console lines and checks two things: what the screens
 * print, and the server state that clicks and keys change. Each test starts from a relogged player
 * with three combo points and combo index 0 selected, holding Ember Dart then Frost Needle. That
 * fixed start lets clicks at fixed coordinates land on known cells, list rows and wheel sectors.
 * Frames are searched as plain text, so the asserted labels must match what is printed, quotes
 * included.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.client.screen.ComboEditorScreen;
import com.zaldator.spell_combo_system.client.screen.EffectSelectionScreen;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import standin.ClientHost;

/**
 * The client as the player uses it (854 x 480): the editor at left 330, top 146, its effect cells from
 * x 363 at y 190; the effect list's rows 96 high from y 107; the wheel around 427,240.
 */
class ClientTest extends GameTestBase {
    @BeforeEach
    void freshPlayer() {
        // Relogging clears what the previous test left; the three points show up later as the 3 in
        // "Points: 1/3".
        run("relog", "/spell_combo_system set 3");
        ComboNetwork.select(0);
        // storeCombo writes the selected combo, so it runs after select(0) to fill combo index 0.
        storeCombo("ember_dart", "frost_needle");
    }

    @Test
    void editorKeyOpensTheEditorScreenOnTheSelectedCombo() {
        // Comparing names fixes both which key mappings exist and the order they were registered
        // in.
        assertEquals(List.of("key.spell_combo_system.open_editor", "key.spell_combo_system.open_wheel",
                "key.spell_combo_system.cast_combo"), ClientHost.MAPPINGS.stream().map(k -> k.getName()).toList());
        // List.copyOf over the key set keeps the overlay map's iteration order, so the two
        // overlays must come in this order.
        assertEquals(List.of("combo_hud", "combo_wheel"), List.copyOf(ClientHost.OVERLAYS.keySet()));
        String frame = printed("key key.spell_combo_system.open_editor", "screen");
        assertInstanceOf(ComboEditorScreen.class, Minecraft.m_91087_().f_91080_);
        // "Points: 1/3" counts the one point taken by the second spell, out of the three set
        // above.
        assertTrue(frame.contains("\"Combo 1/8\"") && frame.contains("\"Points: 1/3\""), frame);
        assertTrue(frame.contains("slot 1 at 364,164: 1 Frost Needle Scroll (Level 1)"));
    }

    @Test
    void clickingAnEffectRowSetsItOnTheServer() {
        // 370,195 lies in the first effect cell, which starts at x 363, y 190, so it opens the
        // effect list for spell slot 1.
        run("key key.spell_combo_system.open_editor", "click 370 195");
        assertInstanceOf(EffectSelectionScreen.class, Minecraft.m_91087_().f_91080_);
        String frame = printed("screen");
        // y 208 falls in the second 96-high row, which starts at 107 + 96 = 203.
        assertTrue(frame.contains("\"Enhance\" at 301,208"), frame);
        // y 250 is also inside 203..299, so this click picks Enhance.
        run("click 300 250");
        assertEquals(ComboEffect.ENHANCE, PlayerComboData.get(game.player).combo(0).effect(1));
        assertTrue(printed("screen").contains("item 1 Amethyst Shard at 364,191"), "the cell shows the effect's icon");
        // With the points dropped to 1, the list is scrolled one step and the same row is clicked;
        // the server refuses the pick and says so on the action bar.
        run("/spell_combo_system set 1", "click 370 195", "scroll 427 240 -1", "click 300 250");
        assertTrue(game.log.contains("[action bar] Not enough combo points."));
    }

    @Test
    void nextButtonAndRenamingWithEnter() {
        // 257 is GLFW's Enter key; pressing it sends the typed name to the server.
        run("key key.spell_combo_system.open_editor", "click 400 220", "type Opener", "press 257");
        assertEquals("Opener", PlayerComboData.get(game.player).combo(0).name());
        // 502,220 is the next button and moves on to the second of 8 combos.
        assertTrue(printed("click 502 220", "screen").contains("\"Combo 2/8\""));
        // 345,220 steps back to combo 1, which now shows its new name.
        assertTrue(printed("click 345 220", "screen").contains("\"Opener\""));
    }

    @Test
    void helpAndInfoTooltipsShowTheSettings() {
        run("key key.spell_combo_system.open_editor");
        // y 152 sits 6 below the editor's top at 146; x 485 and x 502 hover two icons whose
        // tooltips print config values.
        assertTrue(printed("mouse 485 152", "screen").contains("slot number × 1.00"));
        assertTrue(printed("mouse 502 152", "screen").contains("slowed by 35.0%"));
    }

    @Test
    void wheelSelectsTheHoveredComboAndKeepsItInTheDeadZone() {
        // 427,150 is 90 px straight above the wheel centre, over the first combo; 35 is 15 mana
        // for Ember Dart plus 20 for Frost Needle.
        String frame = printed("hold key.spell_combo_system.open_wheel", "mouse 427 150", "screen");
        assertTrue(frame.contains("Ember Dart → Frost Needle") && frame.contains("Total mana: 35"), frame);
        // 90 px to the right of the centre hovers index 2, and releasing the key selects it on the
        // client.
        run("mouse 517 240", "release key.spell_combo_system.open_wheel");
        assertEquals(2, ComboNetwork.clientData().selected());
        // Releasing without moving leaves the cursor in the dead zone, so the server keeps index
        // 2.
        run("hold key.spell_combo_system.open_wheel", "release key.spell_combo_system.open_wheel");
        assertEquals(2, PlayerComboData.get(game.player).selected(), "released at the centre");
    }

    @Test
    void hudShowsTheSelectedComboAndItsCooldownSeconds() {
        PlayerComboData data = PlayerComboData.get(game.player);
        data.combo(0).setName("Opener");
        // The changed data must be written back and synced before the client HUD can show the new
        // name.
        PlayerComboData.set(game.player, data);
        ComboNetwork.sync(game.player);
        assertTrue(printed("screen").contains("\"Opener\""));
        run("key key.spell_combo_system.cast_combo", "tick 12");
        // Frost Needle is cast at tick 11, so after 12 ticks 49 of its 50 cooldown ticks remain;
        // 2.45 s is shown rounded up as 3.
        assertTrue(printed("screen").contains("\"3\""), "frost_needle's 50 ticks, one gone, show as 3 s");
    }
}
