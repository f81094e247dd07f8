package com.zaldator.spell_combo_system;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;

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
    static void startGame() throws IOException {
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
}
