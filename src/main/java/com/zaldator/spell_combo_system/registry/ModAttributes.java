/*
 * Registers one attribute, spell combo points, through a deferred register, ranging from 0.0 to
 * MAX_COMBO_POINTS with a default of 0.0. addPlayerAttributes attaches it to one entity type
 * during the attribute modification event.
 */
package com.zaldator.spell_combo_system.registry;

import com.zaldator.spell_combo_system.SpellComboSystem;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModAttributes {
   /**
    * Upper bound of the attribute range; RangedAttribute clamps values above it, so 20.0 is held
    * as 16.0.
    */
   public static final double MAX_COMBO_POINTS = 16.0;
   public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, SpellComboSystem.MOD_ID);
   public static final RegistryObject<Attribute> SPELL_COMBO_POINTS = ATTRIBUTES.register(
      "spell_combo_points",
      () -> new RangedAttribute("attribute.name.spell_combo_system.spell_combo_points", 0.0, 0.0, MAX_COMBO_POINTS).m_22084_(true)
   );

   private ModAttributes() {
   }

   public static void addPlayerAttributes(EntityAttributeModificationEvent event) {
      // SPELL_COMBO_POINTS.get() only resolves after registration, which is why the lookup waits
      // for this event.
      event.add(EntityType.f_20532_, SPELL_COMBO_POINTS.get());
   }
}
