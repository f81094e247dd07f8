/*
 * Checks that the mod registers its config file, combo point attribute, editor menu and network
 * channel. It also checks that combo points are handed out once at first login and kept over relog
 * and death. The points command is checked as well: setting, adding and reducing within bounds,
 * picking another target, and its refusals. Tests look at the generated toml file, the registries
 * and the value returned by ComboPointAttribute.get for the named player.
 */
package com.zaldator.spell_combo_system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.zaldator.spell_combo_system.registry.ModAttributes;
import com.zaldator.spell_combo_system.registry.ModMenus;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

/** J1 (mod loads), J3 (combo points on login, death and relog) and J4 (the points command). */
class LoadingAndPointsTest extends GameTestBase {
    /**
     * Every setting key that must be written to the generated common toml.
     */
    private static final String[] CONFIG_KEYS = {"max_combos", "combo_interval_ticks", "combo_slowdown",
            "combo_slowdown_per_additional_spell", "combo_slowdown_per_effect", "combo_position_base",
            "square_combo_position", "initial_combo_points", "gain_from_mana_spent", "points_per_mana",
            "combo_cast_point_experience_multiplier", "scale_cost_by_next_level", "next_level_cost_exponent",
            "rarity_power_enabled", "rarity_power_multiplier_6", "mastery_power_per_rarity", "amplify_per_position",
            "enhance_extra_slowdown", "cast_time_reduction_per_position", "cooldown_reduction_per_position",
            "mana_refund_per_position", "swift_speed_bonus", "steadfast_reduction_per_position",
            "steadfast_extra_slowdown", "overdraw_power_per_position", "overdraw_extra_mana", "fast_interval_reduction",
            "amplify_magic_damage_bonus", "amplify_following_damage_penalty", "amplify_missing_spell_extra_mana",
            "persistence_health_mana_divisor", "persistence_slot_discount", "combo_magic_damage_reduction_per_position",
            "combo_spell_power_reduction_per_position", "combo_mana_refund_per_position", "toughness_damage_reduction",
            "invincible_chance_per_slot"};

    @Test
    void modLoadsWithConfigAttributeMenuAndChannel() throws Exception {
        String toml = Files.readString(game.gameDir.resolve("config/spell_combo_system-common.toml"));
        // (?s) lets .* cross lines, and the whitespace before the key keeps a longer key ending in
        // the same words from counting as this one.
        for (String key : CONFIG_KEYS) assertTrue(toml.matches("(?s).*\\s" + key + " = .*"), key);
        // The file must carry the settings' comment lines; one known line is checked.
        assertTrue(toml.contains("#每名玩家可以保存和编辑的连击数量"), "comments are written");
        assertNotNull(game.player.m_21051_(ModAttributes.SPELL_COMBO_POINTS.get()));
        // The menu type found by id must be the very object the mod registered.
        assertSame(ModMenus.COMBO_EDITOR.get(), ForgeRegistries.MENU_TYPES.getValue(SpellComboSystem.id("combo_editor")));
        assertTrue(NetworkRegistry.CHANNELS.contains(SpellComboSystem.id("main")));
    }

    @Test
    void pointsAreGivenOnceAndKeptOverRelogAndDeath() {
        run("join Bob");
        // A player joining for the first time gets the initial 1.0 point.
        assertEquals(1.0, ComboPointAttribute.get(game.player("Bob")), "initial_combo_points on first login");
        run("/spell_combo_system set 0", "relog");
        // After set 0 and a relog the value stays 0, so the initial points are given only once.
        assertEquals(0.0, ComboPointAttribute.get(game.player), "initial points are not given again");
        run("/spell_combo_system set 7", "relog");
        assertEquals(7.0, ComboPointAttribute.get(game.player));
        run("kill");
        // Death must copy the points to the respawned player; after the relog the value is still
        // saved.
        assertEquals(7.0, ComboPointAttribute.get(game.player), "copied to the respawned player");
        run("relog");
        assertEquals(7.0, ComboPointAttribute.get(game.player), "and still saved after death");
    }

    @Test
    void commandAppliesClampedValuesAndReportsTheChange() {
        assertTrue(printed("/spell_combo_system set 5").contains("Steve"));
        String added = printed("/spell_combo_system add 15");
        // 5 + 15 would be 20, but the result is clamped to 16, so 11 is reported as added.
        assertTrue(added.contains("11") && added.contains("16"), added);
        String reduced = printed("/spell_combo_system reduce 2.5");
        // 16 − 2.5 = 13.5.
        assertTrue(reduced.contains("2.5") && reduced.contains("13.5"), reduced);
        run("join Alex", "/spell_combo_system set Alex 3");
        // Naming Alex changes only Alex; Steve keeps 13.5.
        assertEquals(3.0, ComboPointAttribute.get(game.player("Alex")));
        assertEquals(13.5, ComboPointAttribute.get(game.player));
    }

    @Test
    void commandRefusesWithoutPermissionNegativeValuesAndConsoleWithoutTarget() {
        run("/spell_combo_system set 2");
        // From the console, a command without a player target is refused.
        assertTrue(printed("console spell_combo_system set 9").contains("A player is required"));
        assertTrue(printed("/spell_combo_system set -1").contains("error"));
        run("deop");
        // Without op the command is not even known.
        assertTrue(printed("/spell_combo_system set 9").contains("Unknown command"));
        run("op");
        // None of the refused commands changed the 2 set at the start.
        assertEquals(2.0, ComboPointAttribute.get(game.player));
    }
}
