// Stand-in for Forge's ModConfig (net.minecraftforge.fml.config): registered config files.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private final ForgeConfigSpec spec;
    private final String fileName;

    /** Creating a config registers it for loadAll. */
    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        // Type is ignored here; Forge loads SERVER configs per world, not from configDir.
        this.spec = spec;
        this.fileName = fileName;
        CONFIGS.add(this);
    }

    public static void loadAll(Path configDir) {
        for (ModConfig config : CONFIGS) {
            config.spec.load(configDir.resolve(config.fileName));
        }
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
