// Stand-in for the spell mod's AttributeRegistry (io.redspace.ironsspellbooks.api.registry): spell power and cast time reduction.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AttributeRegistry {
    public static final RegistryObject<Attribute> SPELL_POWER = register("spell_power");
    public static final RegistryObject<Attribute> CAST_TIME_REDUCTION = register("cast_time_reduction");

    private AttributeRegistry() {
    }

    private static RegistryObject<Attribute> register(String name) {
        ResourceLocation id = new ResourceLocation("irons_spellbooks", name);
        Attribute attribute = new RangedAttribute("attribute.irons_spellbooks." + name, 1.0, 0.0, 10.0).m_22084_(true);
        return RegistryObject.of(id, ForgeRegistries.ATTRIBUTES.register(id, attribute));
    }
}
