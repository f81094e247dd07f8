/*
 * Mod entry point. Its constructor registers the config, adds the attribute and menu deferred
 * registers and an attribute listener to the mod event bus, sets up the network channel, and
 * subscribes the cast controller, command and network classes to the Forge event bus. id() builds
 * resource locations in this mod's namespace.
 */
package com.zaldator.spell_combo_system;

import com.zaldator.spell_combo_system.casting.ComboCastController;
import com.zaldator.spell_combo_system.command.SpellComboCommand;
import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.zaldator.spell_combo_system.registry.ModAttributes;
import com.zaldator.spell_combo_system.registry.ModMenus;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SpellComboSystem.MOD_ID)
public final class SpellComboSystem
{
    public static final String MOD_ID = "spell_combo_system";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SpellComboSystem()
    {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ComboConfig.register();
        ModAttributes.ATTRIBUTES.register(modBus);
        ModMenus.MENUS.register(modBus);
        modBus.addListener(ModAttributes::addPlayerAttributes);
        ComboNetwork.register();
        // Registering Class objects hooks up only their static @SubscribeEvent methods, so no
        // instances are created.
        MinecraftForge.EVENT_BUS.register(ComboCastController.class);
        MinecraftForge.EVENT_BUS.register(SpellComboCommand.class);
        MinecraftForge.EVENT_BUS.register(ComboNetwork.class);
    }

    public static ResourceLocation id(String path)
    {
        return new ResourceLocation(MOD_ID, path);
    }
}
