/*
 * Starts the game with a config file that sets three combos, a 4-tick interval and 4 initial
 * points, then checks that the server enforces these values and that they reach the client.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.menu.ComboEditorMenu;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import org.junit.jupiter.api.Test;

/** J2: values edited in the toml before the start reach the server rules and, through SyncData, the client. */
class ConfigTest extends GameTestBase {
    static {
        // GameTestBase loads this class, running this static block, before it writes the file and
        // starts the game; a value set later would never reach the game.
        config = "[spell_combo_system]\nmax_combos = 3\ncombo_interval_ticks = 4\n"
                + "[spell_combo_system.combo_points]\ninitial_combo_points = 4\n";
    }

    @Test
    void editedSettingsLimitPointsSelectionSwitchingAndReachTheClient() {
        assertEquals(4.0, ComboPointAttribute.get(game.player));
        assertEquals(3, ComboNetwork.clientSettings().maxCombos());
        assertEquals(4, ComboNetwork.clientSettings().comboInterval());
        ComboNetwork.select(3);
        // Index 3 is not below max_combos 3, so the server keeps the selection at 0.
        assertEquals(0, PlayerComboData.get(game.player).selected(), "index 3 is past max_combos");
        ComboNetwork.openEditor();
        ComboEditorMenu menu = (ComboEditorMenu) game.player.f_36096_;
        // Button 0 steps back, and from combo 0 it wraps to the last allowed index, 2, rather than
        // 7.
        game.buttonClick(menu.f_38840_, 0);
        assertEquals(2, menu.currentCombo());
        assertTrue(printed("screen").contains("\"Combo 3/3\""), "the editor shows the server's limit");
        assertTrue(java.nio.file.Files.exists(game.gameDir.resolve("config/spell_combo_system-common.toml")));
    }
}
