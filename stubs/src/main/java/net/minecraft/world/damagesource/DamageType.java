// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

public record DamageType(ResourceLocation id) {
}
