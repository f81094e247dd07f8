// Stand-in for Minecraft's Registries (net.minecraft.core.registries).
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class Registries {
    /** The damage type registry. */
    public static final ResourceKey<DamageType> f_268580_ = new ResourceKey<>(new ResourceLocation("minecraft", "damage_type"));

    private Registries() {
    }
}
