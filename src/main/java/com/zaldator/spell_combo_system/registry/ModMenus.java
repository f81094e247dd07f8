/*
 * Registers the combo editor menu type under the mod id. The IForgeMenuType factory hands the
 * extra buffer written by NetworkHooks.openScreen in ComboNetwork.OpenEditor to the
 * ComboEditorMenu constructor on the client, so that constructor must read what OpenEditor writes.
 */
package com.zaldator.spell_combo_system.registry;

import com.zaldator.spell_combo_system.SpellComboSystem;
import com.zaldator.spell_combo_system.menu.ComboEditorMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
   public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, SpellComboSystem.MOD_ID);
   public static final RegistryObject<MenuType<ComboEditorMenu>> COMBO_EDITOR = MENUS.register("combo_editor", () -> IForgeMenuType.create(ComboEditorMenu::new));

   private ModMenus() {
   }
}
