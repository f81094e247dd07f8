package com.zaldator.spell_combo_system;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.Scroll;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;

import net.minecraft.world.item.ItemStack;

import standin.Game;
import standin.Main;

/**
 * Starts the stand-in game once per test class (each class runs in its own JVM), with the mod loaded as
 * the host loads it, and drives it through console lines.
 */
public abstract class GameTestBase {
    protected static Game game;

    /** Lines of the config file to write before the game starts; none by default. */
    protected static String config = "";

    @BeforeAll
    static void startGame(TestInfo test) throws Exception {
        Class.forName(test.getTestClass().orElseThrow().getName()); // runs its static block, which may set config
        Path dir = Files.createTempDirectory("game");
        if (!config.isEmpty()) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/spell_combo_system-common.toml"), config);
        }
        game = Main.start(dir);
    }

    /** Runs console lines and returns what they printed. */
    protected static List<String> run(String... lines) {
        int start = game.log.size();
        for (String line : lines) Main.run(game, line);
        return List.copyOf(game.log.subList(start, game.log.size()));
    }

    protected static String printed(String... lines) {
        return String.join("\n", run(lines));
    }

    protected static ItemStack scroll(String spell, int level) {
        return Scroll.of(SpellRegistry.getSpell("irons_spellbooks:" + spell), level, 1);
    }

    /**
     * Stores the selected combo as the editor would; steps are "spell", "spell level" or "spell level EFFECT".
     */
    protected static SpellCombo storeCombo(String... steps) {
        PlayerComboData data = PlayerComboData.get(game.player);
        SpellCombo combo = data.combo(data.selected());
        for (int i = SpellCombo.SPELL_SLOTS - 1; i >= 0; i--) combo.setSpell(i, ItemStack.f_41583_);
        for (int i = 0; i < steps.length; i++) {
            String[] words = steps[i].split(" ");
            combo.setSpell(i, scroll(words[0], words.length > 1 ? Integer.parseInt(words[1]) : 1));
            if (words.length > 2) combo.setEffect(i, ComboEffect.valueOf(words[2]));
        }
        PlayerComboData.set(game.player, data);
        ComboNetwork.sync(game.player);
        return combo;
    }

    protected static MagicData magic() {
        return MagicData.getPlayerMagicData(game.player);
    }
}
