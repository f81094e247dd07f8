/*
 * Draws the selected combo from ComboNetwork.clientData() at the bottom-right of the HUD: a frame,
 * the icon, a cooldown shade with a seconds counter, and the name above. It is skipped while the
 * wheel overlay is active or the combo has no spells.
 */
package com.zaldator.spell_combo_system.client;

import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.mojang.blaze3d.systems.RenderSystem;

import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class ComboHudOverlay implements IGuiOverlay
{
    public static final ComboHudOverlay INSTANCE = new ComboHudOverlay();
    private static final ResourceLocation IRON_ICONS = new ResourceLocation("irons_spellbooks", "textures/gui/icons.png");

    private ComboHudOverlay()
    {
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || ComboWheelOverlay.INSTANCE.isActive())
            return;
        int selected = ComboNetwork.clientData().selected();
        SpellCombo combo = ComboNetwork.clientData().combo(selected);
        if (combo.spellCount() == 0)
            return;

        // The 16x16 icon sits 34 px from the right and 45 px from the bottom. The 32x32 frame is
        // drawn 8 px up and left of it so the frame surrounds the icon.
        int iconX = screenWidth - 34;
        int iconY = screenHeight - 45;
        graphics.m_280163_(IRON_ICONS, iconX - 8, iconY - 8, 32, 106, 32, 32, 256, 256);
        ComboClientUtil.renderComboIcon(graphics, combo, iconX, iconY);

        CooldownDisplay cooldown = cooldown(combo);
        if (cooldown.percent > 0)
        {
            // The shade height is ceil(percent*16) clamped to 1..16 and grows up from the icon's
            // bottom. For example, percent 0.3 gives ceil(4.8) = 5 px, drawn from iconY + 11 and
            // sampled from texture row 98.
            int height = Math.min(16, Math.max(1, (int) Math.ceil(cooldown.percent * 16)));
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1, 1, 1, 0.45F);
            graphics.m_280163_(IRON_ICONS, iconX, iconY + 16 - height, 47, 103 - height, 16, height, 256, 256);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            // Adding 19 before dividing by 20 rounds ticks up to whole seconds: 21 ticks shows 2
            // and 20 ticks shows 1.
            graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(Integer.toString((cooldown.ticks + 19) / 20)), iconX + 8, iconY + 4, 0xFFFFFF);
        }

        // selected + 1 makes the default name count from 1 where slots count from 0.
        Component name = combo.name().isEmpty()
                ? Component.m_237110_("screen.spell_combo_system.default_name", selected + 1)
                : Component.m_237113_(combo.name());
        int nameX = iconX + 8 - minecraft.f_91062_.m_92852_(name) / 2;
        // Centres the name over the icon, then keeps it 2 px from either edge. For example, a 100
        // px name on a 200 px screen centres at 124 but is clamped to 98.
        nameX = Math.max(2, Math.min(screenWidth - minecraft.f_91062_.m_92852_(name) - 2, nameX));
        graphics.m_280614_(minecraft.f_91062_, name, nameX, iconY - 17, 0xFFFFFF, true);
    }

    /**
     * Takes the remaining ticks and percent of the spell with the longest remaining cooldown; on a
     * tie, the strict comparison keeps the earlier spell. If no spell is cooling down, the percent
     * is 0 and render draws no shade.
     */
    private CooldownDisplay cooldown(SpellCombo combo)
    {
        int maxTicks = 0;
        float percent = 0;
        for (int i = 0; i < combo.spellCount(); i++)
        {
            SpellData data = ComboClientUtil.spellData(combo.spell(i));
            if (data == SpellData.EMPTY)
                continue;
            CooldownInstance instance = ClientMagicData.getCooldowns().getSpellCooldowns().get(data.getSpell().getSpellId());
            if (instance != null && instance.getCooldownRemaining() > maxTicks)
            {
                maxTicks = instance.getCooldownRemaining();
                percent = instance.getCooldownPercent();
            }
        }
        return new CooldownDisplay(maxTicks, percent);
    }

    private record CooldownDisplay(int ticks, float percent)
    {
    }
}
