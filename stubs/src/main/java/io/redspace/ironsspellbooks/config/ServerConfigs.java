// Stand-in for the spell mod's ServerConfigs (io.redspace.ironsspellbooks.config).
package io.redspace.ironsspellbooks.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ServerConfigs {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue CREATIVE_MANA_COST = BUILDER
            .comment(" Whether players in creative mode spend mana when casting.").define("creativeManaCost", false);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private ServerConfigs() {
    }
}
