/*
 * Client screen for editing one of several combos held by ComboEditorMenu: it draws spell slots,
 * effect icons, a name box, and two arrow buttons that send button ids 0 and 1 through
 * f_96541_.f_91072_ to change the shown combo. The name box only takes input after a left click on
 * it, and only until Enter, a click elsewhere, a combo switch or closing. Each of those runs
 * finishRenaming, which sends the new name through ComboNetwork.rename only when it differs from
 * originalName. Each m_181908_ call compares displayedCombo with the menu's currentCombo and
 * reloads the name when they differ. Clicking a filled effect slot opens EffectSelectionScreen,
 * and hovering the slots or the '?' and '!' buttons shows tooltips built from ComboNetwork client
 * settings.
 */
package com.zaldator.spell_combo_system.client.screen;

import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.menu.ComboEditorMenu;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public final class ComboEditorScreen extends AbstractContainerScreen<ComboEditorMenu> {
    private static final ResourceLocation GENERIC = new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");
    private EditBox nameBox;
    private Button infoButton;
    private Button helpButton;
    /**
     * Stays -1 until refreshName first runs; submitName sends nothing while it is negative, and
     * m_181908_ reloads the name whenever it stops matching the menu's currentCombo.
     */
    private int displayedCombo = -1;
    /**
     * Last name loaded or sent for displayedCombo; submitName compares against it so an unchanged
     * name is never resent.
     */
    private String originalName = "";
    /**
     * True from beginRenaming until finishRenaming or refreshName; while set, keys and typed
     * characters go to nameBox first.
     */
    private boolean renaming;

    public ComboEditorScreen(ComboEditorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // f_97727_ is also the panel height drawn in m_7286_, and f_97728_/f_97729_ and
        // f_97730_/f_97731_ are the positions where m_280003_ draws its two label lines.
        f_97726_ = 194;
        f_97727_ = 188;
        f_97730_ = 17;
        f_97731_ = 92;
        f_97728_ = 16;
        f_97729_ = 6;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The arrows sit at x+12 and x+169, one on each side of the name box at x+63..x+155, and
        // pass 0 or 1 to switchCombo.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> switchCombo(0))
                .m_252987_(f_97735_ + 12, f_97736_ + 68, 13, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> switchCombo(1))
                .m_252987_(f_97735_ + 169, f_97736_ + 68, 13, 20).m_253136_());
        // The '!' and '?' buttons do nothing when pressed; renderCustomTooltips uses them only for
        // a hover check that picks an info page.
        infoButton = m_142416_(Button.m_253074_(Component.m_237113_("!"), button -> {})
                .m_252987_(f_97735_ + 168, f_97736_ + 2, 14, 14).m_253136_());
        helpButton = m_142416_(Button.m_253074_(Component.m_237113_("?"), button -> {})
                .m_252987_(f_97735_ + 151, f_97736_ + 2, 14, 14).m_253136_());
        nameBox = new EditBox(f_96547_, f_97735_ + 63, f_97736_ + 70, 92, 16,
                Component.m_237115_("screen.spell_combo_system.name"));
        // Input length is capped at SpellCombo.MAX_NAME_LENGTH.
        nameBox.m_94199_(SpellCombo.MAX_NAME_LENGTH);
        nameBox.m_94182_(true);
        nameBox.m_94186_(false);
        m_142416_(nameBox);
        // Runs after nameBox exists, because refreshName writes into it.
        refreshName();
    }

    // Button id 0 selects the previous combo, 1 the next one.
    private void switchCombo(int button) {
        // A pending rename is sent first, while displayedCombo still names the combo it was typed
        // for; after the switch it would be sent for the wrong combo.
        finishRenaming();
        if (f_96541_ != null && f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, button);
    }

    /**
     * Takes the name of the menu's current combo from ComboNetwork.clientData and stores it as
     * originalName, so a freshly loaded name is not sent back. The hint is 1-based: combo index 2
     * shows default_name with 3.
     */
    private void refreshName() {
        displayedCombo = f_97732_.currentCombo();
        String name = ComboNetwork.clientData().combo(displayedCombo).name();
        originalName = name;
        renaming = false;
        nameBox.m_94186_(false);
        nameBox.m_93692_(false);
        nameBox.m_94144_(name);
        nameBox.m_94167_(null);
        nameBox.m_257771_(Component.m_237110_("screen.spell_combo_system.default_name", displayedCombo + 1));
    }

    private void submitName() {
        // Nothing is sent before the first refresh or when the text is unchanged; an emptied name
        // differs from a non-empty originalName and is sent.
        if (nameBox == null || displayedCombo < 0 || nameBox.m_94155_().equals(originalName)) return;
        // originalName is updated before sending, so a second submit with the same text sends
        // nothing.
        originalName = nameBox.m_94155_();
        ComboNetwork.rename(displayedCombo, originalName);
    }

    private void beginRenaming() {
        renaming = true;
        nameBox.m_94186_(true);
        nameBox.m_93692_(true);
        nameBox.m_94167_(null);
        m_7522_(nameBox);
    }

    /**
     * Returns at once when not renaming, so the calls from switchCombo, m_7379_ and m_6375_ do
     * nothing while idle.
     */
    private void finishRenaming() {
        if (!renaming) return;
        submitName();
        renaming = false;
        nameBox.m_94186_(false);
        nameBox.m_93692_(false);
        m_7522_(null);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Reloads when the menu's current combo changed, for example after an arrow press is
        // handled by the menu.
        if (displayedCombo != f_97732_.currentCombo()) refreshName();
        nameBox.m_94120_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While renaming, a key the box takes is consumed and never reaches super, except Escape,
        // which closes the screen. Enter on either keyboard also ends renaming and sends the name.
        if (renaming && keyCode != GLFW.GLFW_KEY_ESCAPE && (nameBox.m_7933_(keyCode, scanCode, modifiers) || nameBox.m_94204_())) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) finishRenaming();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Characters go to nameBox only while renaming; when the box does not take them, or outside
     * renaming, super gets them.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) { return renaming && nameBox.m_5534_(codePoint, modifiers) || super.m_5534_(codePoint, modifiers); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Hit test against nameBox's position and size, including the left and top edges and
        // excluding the right and bottom.
        boolean nameClicked = mouseX >= nameBox.m_252754_() && mouseX < nameBox.m_252754_() + nameBox.m_5711_()
                && mouseY >= nameBox.m_252907_() && mouseY < nameBox.m_252907_() + nameBox.m_93694_();
        // A left click on the box starts renaming and still passes the click to super; any other
        // click first ends a running rename.
        if (button == 0 && nameClicked) {
            beginRenaming();
            return super.m_6375_(mouseX, mouseY, button);
        }
        if (renaming) finishRenaming();
        // Starts at 1 because slot 0 is the start slot and opens nothing. Cells are 18 px wide at
        // x+15+slot*18 on row y+44, so slot 2 covers x+51 to x+68. A cell opens the picker only
        // when the menu slot's m_6657_ check passes, the same check that shows effect icons and
        // the no_spell tooltip.
        for (int slot = 1; slot < ComboEditorMenu.SPELL_SLOT_COUNT; slot++) {
            int x = f_97735_ + 15 + slot * 18, y = f_97736_ + 44;
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18 && f_97732_.m_38853_(slot).m_6657_()) {
                // The picker gets this screen so it can come back here after a choice or cancel.
                if (f_96541_ != null) f_96541_.m_91152_(new EffectSelectionScreen(this, slot));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() { finishRenaming(); super.m_7379_(); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        // Called last in m_88315_, after super and m_280072_, so these tooltips are drawn after
        // everything else.
        renderCustomTooltips(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Panel starts 9 px in from the left edge, is 176 px wide and f_97727_ tall.
        drawVanillaPanel(graphics, f_97735_ + 9, f_97736_, 176, f_97727_);
        RenderSystem.enableBlend();
        // Each column gets two slots, at rows y+17 and y+44; effect icons go only in the y+44 row,
        // drawn at x+16+i*18, one pixel inside the slot at x+15+i*18.
        for (int i = 0; i < ComboEditorMenu.SPELL_SLOT_COUNT; i++) {
            int x = f_97735_ + 14 + i * 18;
            drawSlot(graphics, f_97735_ + 15 + i * 18, f_97736_ + 17);
            drawSlot(graphics, f_97735_ + 15 + i * 18, f_97736_ + 44);
            // Slot 0 always shows the NONE icon; the other slots show an icon only when their
            // effect is not NONE and the spell slot check passes.
            if (i == 0) graphics.m_280480_(ComboEffect.NONE.icon().m_7968_(), x + 2, f_97736_ + 45);
            else {
                ComboEffect effect = f_97732_.effectAt(i);
                if (effect != ComboEffect.NONE && f_97732_.m_38853_(i).m_6657_()) graphics.m_280480_(effect.icon().m_7968_(), x + 2, f_97736_ + 45);
            }
        }
        // One slot at (38, 69), left of the name box, then a 3×9 grid from y+102 in 18 px steps
        // and a 9-slot row at y+160, which leaves a 4 px gap after the grid ends at y+156.
        drawSlot(graphics, f_97735_ + 38, f_97736_ + 69);
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) drawSlot(graphics, f_97735_ + 16 + column * 18, f_97736_ + 102 + row * 18);
        for (int column = 0; column < 9; column++) drawSlot(graphics, f_97735_ + 16 + column * 18, f_97736_ + 160);
        RenderSystem.disableBlend();
    }

    private void drawVanillaPanel(GuiGraphics g, int x, int y, int width, int height) {
        // Grey fill, then 1 px white top and left edges and 1 px dark grey bottom and right edges.
        g.m_280509_(x, y, x + width, y + height, 0xFFC6C6C6);
        g.m_280509_(x, y, x + width, y + 1, 0xFFFFFFFF);
        g.m_280509_(x, y, x + 1, y + height, 0xFFFFFFFF);
        g.m_280509_(x, y + height - 1, x + width, y + height, 0xFF555555);
        g.m_280509_(x + width - 1, y, x + width, y + height, 0xFF555555);
    }

    /**
     * Copies the 18×18 area at (7, 17) of the 256×256 generic_54 texture.
     */
    private void drawSlot(GuiGraphics g, int x, int y) { g.m_280163_(GENERIC, x, y, 7.0F, 17.0F, 18, 18, 256, 256); }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Combo number shown 1-based against maxCombos from the client settings.
        graphics.m_280614_(f_96547_, Component.m_237110_("screen.spell_combo_system.editor", f_97732_.currentCombo() + 1, ComboNetwork.clientSettings().maxCombos()), f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
        Component points = Component.m_237110_("screen.spell_combo_system.combo_points", f_97732_.usedComboPoints(), f_97732_.availableComboPoints());
        // The points line starts 8 px past the end of the f_169604_ text on the same row.
        graphics.m_280614_(f_96547_, points, f_97730_ + f_96547_.m_92852_(f_169604_) + 8, f_97731_, 0x404040, false);
    }

    private void renderCustomTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // '?' is checked first and shows the first info page; '!' shows the second.
        if (helpButton != null && helpButton.m_5953_(mouseX, mouseY)) { renderInfoTooltip(graphics, mouseX, mouseY, true); return; }
        if (infoButton != null && infoButton.m_5953_(mouseX, mouseY)) { renderInfoTooltip(graphics, mouseX, mouseY, false); return; }
        for (int slot = 0; slot < ComboEditorMenu.SPELL_SLOT_COUNT; slot++) {
            int x = f_97735_ + 15 + slot * 18;
            // Same 18×18 cells on row y+44 as in m_6375_, but starting at slot 0 so the start slot
            // has its own tooltip.
            if (mouseX < x || mouseX >= x + 18 || mouseY < f_97736_ + 44 || mouseY >= f_97736_ + 62) continue;
            if (slot == 0) { graphics.m_280557_(f_96547_, Component.m_237115_("tooltip.spell_combo_system.start_slot"), mouseX, mouseY); return; }
            if (!f_97732_.m_38853_(slot).m_6657_()) { graphics.m_280557_(f_96547_, Component.m_237115_("tooltip.spell_combo_system.no_spell").m_130940_(ChatFormatting.RED), mouseX, mouseY); return; }
            ComboEffect effect = f_97732_.effectAt(slot);
            List<FormattedCharSequence> tooltip = new ArrayList<>();
            if (effect == ComboEffect.NONE) tooltip.add(Component.m_237115_("tooltip.spell_combo_system.no_effect").m_7532_());
            else {
                tooltip.add(Component.m_237115_("effect.spell_combo_system." + effect.key()).m_7532_());
                // Summary is wrapped at 220 px below the effect name.
                tooltip.addAll(f_96547_.m_92923_(EffectSelectionScreen.summary(effect), 220));
            }
            graphics.m_280245_(f_96547_, tooltip, mouseX, mouseY);
            return;
        }
    }

    /**
     * Builds the title and a blank line; the first page then adds the overview paragraph and
     * paragraphs 0–3, the second page paragraphs 4, 6, 7 and 8. Each paragraph is wrapped at 300
     * px and followed by a blank line.
     */
    private void renderInfoTooltip(GuiGraphics graphics, int mouseX, int mouseY, boolean firstPage) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        lines.add(Component.m_237115_(firstPage ? "info.spell_combo_system.title1"
                : "info.spell_combo_system.title2").m_7532_());
        lines.add(Component.m_237119_().m_7532_());
        if (firstPage) addInfoParagraph(lines, Component.m_237115_("info.spell_combo_system.overview"));
        int[] paragraphs = firstPage ? new int[] {0, 1, 2, 3} : new int[] {4, 6, 7, 8};
        for (int paragraph : paragraphs) addInfoParagraph(lines, infoParagraph(paragraph));
        graphics.m_280245_(f_96547_, lines, mouseX, mouseY);
    }

    /**
     * Indices 0, 6, 7 and 8 fill values from the client settings into their text; any other index
     * is a plain key, for example 3 gives info.spell_combo_system.line3.
     */
    private Component infoParagraph(int index) {
        ComboConfig.Settings s = ComboNetwork.clientSettings();
        return switch (index) {
            case 0 -> Component.m_237110_("info.spell_combo_system.line0",
                    String.format(Locale.ROOT, "%.2f", s.comboPositionBase()),
                    Component.m_237115_(s.squareComboPosition() ? "info.spell_combo_system.enabled"
                            : "info.spell_combo_system.disabled"));
            case 6 -> Component.m_237110_("info.spell_combo_system.line6", percent(s.comboSlowdown()),
                    percent(s.comboSlowdownPerSpell()), percent(s.comboSlowdownPerEffect()));
            case 7 -> Component.m_237110_("info.spell_combo_system.line7", s.initialComboPoints());
            case 8 -> Component.m_237110_("info.spell_combo_system.line8",
                    String.format(Locale.ROOT, "%.4f", s.comboPointPerMana()),
                    Component.m_237115_(s.comboPointManaGrowth() ? "info.spell_combo_system.enabled"
                            : "info.spell_combo_system.disabled"),
                    Component.m_237115_(s.comboPointLevelScaling() ? "info.spell_combo_system.enabled"
                            : "info.spell_combo_system.disabled"),
                    String.format(Locale.ROOT, "%.2f", s.comboPointLevelExponent()),
                    String.format(Locale.ROOT, "%.2f", s.comboCastPointExperienceMultiplier()));
            default -> Component.m_237115_("info.spell_combo_system.line" + index);
        };
    }

    private void addInfoParagraph(List<FormattedCharSequence> lines, Component paragraph) {
        lines.addAll(f_96547_.m_92923_(paragraph, 300));
        lines.add(Component.m_237119_().m_7532_());
    }

    /**
     * Turns a fraction into a one-decimal percent with Locale.ROOT, so 0.05 gives "5.0%" in every
     * locale.
     */
    private static String percent(double value) { return String.format(Locale.ROOT, "%.1f%%", value * 100.0D); }
}
