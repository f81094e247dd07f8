// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries): ids to values and back.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    public T getValue(ResourceLocation id) {
        // Unknown ids give null here; Forge's item registry gives air.
        return values.get(id);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
