// Stand-in for Minecraft's ResourceKey (net.minecraft.resources): names a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
