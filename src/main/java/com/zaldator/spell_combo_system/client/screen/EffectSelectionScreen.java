/*
 * Picker listing every ComboEffect for one spell slot of ComboEditorScreen. Each effect gets a 96
 * px row with icon, name, summary and up to seven wrapped description lines, whose numbers come
 * from ComboNetwork.clientSettings and are often scaled by the slot's positionMultiplier. The
 * mouse wheel scrolls the rows in 24 px steps. A click on a row sends button id 100 + slot*16 +
 * ordinal through the parent's menu and returns to the parent; a click outside the panel or
 * m_7379_ returns without sending. summary is static and package-visible, and ComboEditorScreen
 * reuses it for its slot tooltips.
 */
package com.zaldator.spell_combo_system.client.screen;

import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.network.ComboNetwork;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class EffectSelectionScreen extends Screen {
    /**
     * ROW_HEIGHT includes a 4 px gap below each row's background.
     */
    private static final int PANEL_WIDTH = 330, ROW_HEIGHT = 96;
    private final ComboEditorScreen parent;
    private final int spellSlot;
    /**
     * Panel bounds are set in m_7856_; scroll is in pixels, from 0 up to the content height minus
     * the visible height.
     */
    private int panelX, panelY, panelHeight, scroll;

    public EffectSelectionScreen(ComboEditorScreen parent, int spellSlot) {
        super(Component.m_237115_("screen.spell_combo_system.effects"));
        this.parent = parent;
        this.spellSlot = spellSlot;
    }

    @Override
    protected void m_7856_() {
        // Screen height minus 36, capped at 310, so a height of 240 gives 204; the panel is
        // centred both ways.
        panelHeight = Math.min(f_96544_ - 36, 310);
        panelX = (f_96543_ - PANEL_WIDTH) / 2;
        panelY = (f_96544_ - panelHeight) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(panelX - 2, panelY - 2, panelX + PANEL_WIDTH + 2, panelY + panelHeight + 2, 0xFF373737);
        graphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xFFC6C6C6);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, panelY + 7, 0x404040);
        // Rows use the band from 22 px below the panel top, under the title, to 6 px above its
        // bottom, with drawing bounded between the m_280588_ and m_280618_ calls.
        int contentTop = panelY + 22, contentBottom = panelY + panelHeight - 6;
        graphics.m_280588_(panelX + 4, contentTop, panelX + PANEL_WIDTH - 4, contentBottom);
        ComboEffect[] effects = ComboEffect.values();
        for (int i = 0; i < effects.length; i++) {
            // For example, row 2 with scroll 30 starts at contentTop+162.
            int y = contentTop + i * ROW_HEIGHT - scroll;
            // Rows wholly above or below the band are not drawn.
            if (y + ROW_HEIGHT < contentTop || y > contentBottom) continue;
            // Hover covers the full 96 px including the gap, matching how m_6375_ maps a click to
            // a row.
            boolean hovered = mouseX >= panelX + 7 && mouseX < panelX + PANEL_WIDTH - 7 && mouseY >= y && mouseY < y + ROW_HEIGHT;
            graphics.m_280509_(panelX + 7, y, panelX + PANEL_WIDTH - 7, y + ROW_HEIGHT - 4, hovered ? 0xFFEEEEEE : 0xFFD8D8D8);
            graphics.m_280509_(panelX + 7, y, panelX + PANEL_WIDTH - 7, y + 1, 0xFFFFFFFF);
            graphics.m_280509_(panelX + 7, y + ROW_HEIGHT - 5, panelX + PANEL_WIDTH - 7, y + ROW_HEIGHT - 4, 0xFF777777);
            graphics.m_280509_(panelX + 12, y + 13, panelX + 32, y + 33, 0xFF777777);
            graphics.m_280509_(panelX + 13, y + 14, panelX + 31, y + 32, 0xFFB8B8B8);
            graphics.m_280480_(effects[i].icon().m_7968_(), panelX + 14, y + 15);
            graphics.m_280614_(f_96547_, Component.m_237115_("effect.spell_combo_system." + effects[i].key()),
                    panelX + 39, y + 5, 0x202020, false);
            graphics.m_280614_(f_96547_, summary(effects[i]), panelX + 39, y + 17, 0x5555ff, false);
            List<FormattedCharSequence> description = f_96547_.m_92923_(description(effects[i], spellSlot), PANEL_WIDTH - 54);
            for (int line = 0; line < Math.min(7, description.size()); line++) {
                graphics.m_280649_(f_96547_, description.get(line), panelX + 39, y + 30 + line * 9, 0x555555, false);
            }
        }
        graphics.m_280618_();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The switch covers all 15 constants. ENHANCE, QUICKEN, RECOVER, REFUND, STEADFAST, OVERDRAW
     * and COMBO scale their main values by positionMultiplier(spellSlot); the other effects show
     * raw settings. INVINCIBLE multiplies the per-slot chance by the slot and caps it at 1, so 0.3
     * at slot 4 shows 100.0%.
     */
    static Component description(ComboEffect effect, int spellSlot) {
        ComboConfig.Settings s = ComboNetwork.clientSettings();
        double positionMultiplier = s.positionMultiplier(spellSlot);
        return switch (effect) {
            case NONE -> Component.m_237115_("effect.spell_combo_system.none.description");
            case ENHANCE -> Component.m_237110_("effect.spell_combo_system.enhance.description",
                    percent(s.enhancePower() * positionMultiplier), spellSlot, percent(s.enhanceExtraSlowdown()));
            case QUICKEN -> Component.m_237110_("effect.spell_combo_system.quicken.description",
                    percent(s.castTimeReduction() * positionMultiplier), spellSlot);
            case RECOVER -> Component.m_237110_("effect.spell_combo_system.recover.description",
                    percent(s.cooldownReduction() * positionMultiplier), spellSlot);
            case REFUND -> Component.m_237110_("effect.spell_combo_system.refund.description",
                    percent(s.manaRefund() * positionMultiplier), spellSlot);
            case SWIFT -> Component.m_237110_("effect.spell_combo_system.swift.description",
                    percent(s.swiftSpeed()));
            case STEADFAST -> Component.m_237110_("effect.spell_combo_system.steadfast.description",
                    percent(s.steadfastReduction() * positionMultiplier), spellSlot, percent(s.steadfastExtraSlowdown()));
            case OVERDRAW -> Component.m_237110_("effect.spell_combo_system.overdraw.description",
                    percent(s.overdrawPower() * positionMultiplier), spellSlot, percent(s.overdrawExtraMana()));
            case FAST -> Component.m_237110_("effect.spell_combo_system.fast.description",
                    percent(s.fastIntervalReduction()));
            case AMPLIFY -> Component.m_237110_("effect.spell_combo_system.amplify.description",
                    percent(s.amplifyMagicDamageBonus()), percent(s.amplifyFollowingDamagePenalty()),
                    percent(s.amplifyMissingSpellExtraMana()));
            case PERSISTENCE -> Component.m_237110_("effect.spell_combo_system.persistence.description",
                    String.format(Locale.ROOT, "%.1f", s.persistenceHealthManaDivisor()),
                    percent(s.persistenceSlotDiscount()));
            case COMBO -> Component.m_237110_("effect.spell_combo_system.combo.description",
                    percent(s.comboMagicDamageReduction() * positionMultiplier),
                    percent(s.comboSpellPowerReduction() * positionMultiplier),
                    percent(s.comboManaRefund() * positionMultiplier), spellSlot);
            case TOUGHNESS -> withRedNote(Component.m_237110_("effect.spell_combo_system.toughness.description",
                    percent(s.toughnessDamageReduction())), "effect.spell_combo_system.toughness.note");
            case INVINCIBLE -> withRedNote(Component.m_237110_("effect.spell_combo_system.invincible.description",
                    percent(Math.min(1.0D, s.invincibleChancePerSlot() * spellSlot))),
                    "effect.spell_combo_system.invincible.note");
            case MASTERY -> Component.m_237110_("effect.spell_combo_system.mastery.description",
                    percent(s.masteryPowerPerRarity()));
        };
    }

    /**
     * Key is the effect key plus ".summary", coloured blue.
     */
    static Component summary(ComboEffect effect) {
        return Component.m_237115_("effect.spell_combo_system." + effect.key() + ".summary")
                .m_130940_(ChatFormatting.BLUE);
    }

    /**
     * Appends a newline and then the note key in red after the description.
     */
    private static Component withRedNote(Component description, String noteKey) {
        return description.m_6881_().m_130946_("\n")
                .m_7220_(Component.m_237115_(noteKey).m_130940_(ChatFormatting.RED));
    }

    private static String percent(double value) { return String.format(Locale.ROOT, "%.1f%%", value * 100.0D); }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With the 15 effects the content is 1440 px; visibleHeight removes the 22 px top and 6 px
        // bottom margins, so a 310 px panel gives a maximum scroll of 1440-282 = 1158. Only the
        // sign of delta counts: positive moves the rows back up by 24 px, negative moves them
        // down, clamped at both ends.
        int contentHeight = ComboEffect.values().length * ROW_HEIGHT;
        int visibleHeight = panelHeight - 28;
        scroll = Mth.m_14045_(scroll - (int) Math.signum(delta) * 24, 0, Math.max(0, contentHeight - visibleHeight));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A click anywhere outside the panel goes back to the parent.
        if (mouseX < panelX || mouseX >= panelX + PANEL_WIDTH || mouseY < panelY || mouseY >= panelY + panelHeight) {
            m_7379_();
            return true;
        }
        int contentTop = panelY + 22;
        // The cast truncates toward zero, so a click just above contentTop would give row 0. The
        // mouseY checks below rule that out, and a click in the 6 px bottom margin picks no row.
        // A click in a row's 4 px gap still picks that row.
        int index = (int) ((mouseY - contentTop + scroll) / ROW_HEIGHT);
        // Selecting also needs f_96541_ and its f_91072_ to be non-null; otherwise the click goes
        // to super.
        if (mouseY >= contentTop && mouseY < panelY + panelHeight - 6 && index >= 0 && index < ComboEffect.values().length && f_96541_ != null && f_96541_.f_91072_ != null) {
            // For example, mouseY 50 px below contentTop with scroll 100 gives 150/96 = 1, the
            // second effect.
            ComboEffect effect = ComboEffect.values()[index];
            // Button id encodes the spell slot and the chosen effect for the menu.
            f_96541_.f_91072_.m_105208_(parent.m_6262_().f_38840_, 100 + spellSlot * 16 + effect.ordinal());
            // After sending, the parent screen comes back without waiting for any reply.
            f_96541_.m_91152_(parent);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(parent); }

    @Override
    public boolean m_7043_() { return false; }
}
