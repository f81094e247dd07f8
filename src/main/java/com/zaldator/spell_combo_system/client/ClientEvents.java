/*
 * Client-only input wiring. ModBus registers three key mappings, the combo editor screen factory
 * and two HUD overlays. ForgeBus runs at the end of each client tick and turns key presses into
 * ComboNetwork requests. It also opens the wheel overlay when OPEN_WHEEL goes down and closes it
 * when the key comes back up, using wheelWasDown as the only state carried between ticks. Editor
 * and cast requests are dropped while a screen is shown or the wheel is active.
 */
package com.zaldator.spell_combo_system.client;

import com.zaldator.spell_combo_system.SpellComboSystem;
import com.zaldator.spell_combo_system.client.screen.ComboEditorScreen;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.zaldator.spell_combo_system.registry.ModMenus;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

public final class ClientEvents
{
    private static final String CATEGORY = "key.categories.spell_combo_system";
    public static final KeyMapping OPEN_EDITOR = new KeyMapping("key.spell_combo_system.open_editor", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping OPEN_WHEEL = new KeyMapping("key.spell_combo_system.open_wheel", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY);
    /**
     * CAST_COMBO uses the MOUSE input type, so its default binding is a mouse button rather than a
     * keyboard key.
     */
    public static final KeyMapping CAST_COMBO = new KeyMapping("key.spell_combo_system.cast_combo", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_4, CATEGORY);
    /**
     * Holds whether OPEN_WHEEL was down at the end of the previous tick, so holding the key
     * produces one open and one close instead of repeating every tick.
     */
    private static boolean wheelWasDown;

    private ClientEvents()
    {
    }

    @Mod.EventBusSubscriber(modid = SpellComboSystem.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus
    {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event)
        {
            event.register(OPEN_EDITOR);
            event.register(OPEN_WHEEL);
            event.register(CAST_COMBO);
        }

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event)
        {
            // enqueueWork runs the binding later on the main thread; the factory builds a new
            // ComboEditorScreen for each COMBO_EDITOR menu that is opened.
            event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.COMBO_EDITOR.get(), (menu, inventory, title) -> new ComboEditorScreen(menu, inventory, title)));
        }

        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event)
        {
            event.registerAboveAll("combo_hud", ComboHudOverlay.INSTANCE);
            event.registerAboveAll("combo_wheel", ComboWheelOverlay.INSTANCE);
        }
    }

    @Mod.EventBusSubscriber(modid = SpellComboSystem.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeBus
    {
        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event)
        {
            // ClientTickEvent fires for both the START and END phases; handling only END runs this
            // logic once per tick.
            if (event.phase != TickEvent.Phase.END)
                return;
            Minecraft minecraft = Minecraft.m_91087_();
            // With f_91074_ null, the wheel is closed with false and the edge state is reset, so a
            // key still held once f_91074_ is set again counts as a fresh press.
            if (minecraft.f_91074_ == null)
            {
                if (ComboWheelOverlay.INSTANCE.isActive())
                    ComboWheelOverlay.INSTANCE.close(false);
                wheelWasDown = false;
                return;
            }

            // The loop calls m_90859_ until it returns false. Each true result sends one request,
            // but only if f_91080_ is null and the wheel is inactive; otherwise that result is
            // dropped.
            while (OPEN_EDITOR.m_90859_())
                if (minecraft.f_91080_ == null && !ComboWheelOverlay.INSTANCE.isActive())
                    ComboNetwork.openEditor();
            while (CAST_COMBO.m_90859_())
                if (minecraft.f_91080_ == null && !ComboWheelOverlay.INSTANCE.isActive())
                    ComboNetwork.castSelected();

            // Example: wheelDown true with wheelWasDown false opens the wheel if f_91080_ is null.
            // A later tick with wheelDown false and wheelWasDown true closes it with true.
            boolean wheelDown = OPEN_WHEEL.m_90857_();
            if (wheelDown && !wheelWasDown && minecraft.f_91080_ == null)
                ComboWheelOverlay.INSTANCE.open();
            if (!wheelDown && wheelWasDown && ComboWheelOverlay.INSTANCE.isActive())
                ComboWheelOverlay.INSTANCE.close(true);
            // A screen shown while the wheel is active closes it with false, the same flag used
            // when f_91074_ is null, not the true passed on key release.
            if (minecraft.f_91080_ != null && ComboWheelOverlay.INSTANCE.isActive())
                ComboWheelOverlay.INSTANCE.close(false);
            wheelWasDown = wheelDown;
        }
    }
}
