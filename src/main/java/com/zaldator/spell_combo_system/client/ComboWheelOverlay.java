/*
 * Draws a radial combo picker over the HUD while it is active, and sends the chosen slot when it
 * closes. open() arms it. Each render() call recomputes the hovered slot from the cursor angle,
 * then batches the wedge backgrounds and divider lines into one quad buffer, and then draws the
 * details panel and icons on top. Every part shares the same slot geometry: slot 0 is centred at
 * the top and slots run clockwise, in the hit test, the wedges, the dividers and the icon
 * positions alike. render() closes the wheel without choosing when a screen opens, the free cursor
 * is lost or the settings allow no combos.
 */
package com.zaldator.spell_combo_system.client;

import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.joml.Matrix4f;

public final class ComboWheelOverlay implements IGuiOverlay {
    /**
     * Single shared instance; the constructor is private, so the active flag and hovered slot
     * exist once per client.
     */
    public static final ComboWheelOverlay INSTANCE = new ComboWheelOverlay();
    private static final ResourceLocation IRON_ICONS = new ResourceLocation("irons_spellbooks", "textures/gui/icons.png");
    /**
     * Radii in GUI units: wedges run from 20 to 80, with a 2-unit ring just outside 20.
     */
    private static final float INNER_EDGE = 20.0f;
    private static final float OUTER_EDGE = 80.0f;
    /**
     * Used two ways: as a raw cursor radius in window pixels in updateSelection, and as a GUI-unit
     * offset for the bottom of the details backdrop.
     */
    private static final float SELECTION_DEAD_ZONE = 65.0f;
    private static final int DETAILS_MAX_WIDTH = 280;

    private static final Color LINE = new Color(1.0f, 0.85f, 0.7f, 1.0f);
    private static final Color RADIAL = new Color(0.04f, 0.03f, 0.01f, 0.6f);
    private static final Color HIGHLIGHT = new Color(0.8f, 0.7f, 0.55f, 0.7f);

    private boolean active;
    /**
     * -1 means nothing hovered yet; close only sends a selection when this is 0 or more.
     */
    private int hovered = -1;

    private ComboWheelOverlay() {
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Refuses to open while the field render also requires is null or a screen is open, and resets
     * hovered so a stale slot from the last opening cannot be sent.
     */
    public void open() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }
        this.active = true;
        this.hovered = -1;
        minecraft.f_91067_.m_91602_();
    }

    /**
     * A second call is a no-op because active is cleared first. The selection is sent only when
     * choose is true. The mouse call runs only when no screen is open.
     */
    public void close(boolean choose) {
        if (!this.active) {
            return;
        }
        this.active = false;
        if (choose && this.hovered >= 0) {
            ComboNetwork.select(this.hovered);
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ == null) {
            minecraft.f_91067_.m_91601_();
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // These checks skip drawing but leave the wheel active, unlike the checks below that close
        // it.
        if (!this.active || minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_()) {
            return;
        }
        // The wheel needs a free cursor and no open screen; otherwise it is dismissed without choosing.
        if (minecraft.f_91080_ != null || minecraft.f_91067_.m_91600_()) {
            close(false);
            return;
        }

        int maxCombos = ComboNetwork.clientSettings().maxCombos();
        if (maxCombos <= 0) {
            close(false);
            return;
        }

        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        // Selection is updated before any drawing, so the highlight and the details panel both use
        // this frame's hovered slot.
        updateSelection(minecraft, maxCombos);

        graphics.m_280509_(0, 0, screenWidth, screenHeight, 0);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // Background wedges and divider quads go into this one buffer and are submitted together
        // by the end call below. Text and icons come after, so they draw on top.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        drawRadialBackgrounds(buffer, graphics.m_280168_().m_85850_().m_252922_(), centerX, centerY, maxCombos, hovered);
        drawDividingLines(buffer, graphics.m_280168_().m_85850_().m_252922_(), centerX, centerY, maxCombos);
        Tesselator.m_85913_().m_85914_();

        drawDetails(graphics, centerX, centerY, hovered);
        drawIcons(graphics, centerX, centerY, maxCombos);
        RenderSystem.disableBlend();
    }

    /**
     * Measures the cursor from the window centre. Inside the dead zone it keeps the stored
     * selection, clamped to the current slot count.
     */
    private void updateSelection(Minecraft minecraft, int maxCombos) {
        double centerX = minecraft.m_91268_().m_85443_() * 0.5D;
        double centerY = minecraft.m_91268_().m_85444_() * 0.5D;
        double mouseX = minecraft.f_91067_.m_91589_() - centerX;
        double mouseY = minecraft.f_91067_.m_91594_() - centerY;
        if (mouseX * mouseX + mouseY * mouseY < SELECTION_DEAD_ZONE * SELECTION_DEAD_ZONE) {
            this.hovered = Mth.m_14045_(ComboNetwork.clientData().selected(), 0, maxCombos - 1);
            return;
        }

        double slice = Math.PI * 2.0D / maxCombos;
        // The +π/2 turns straight up (atan2 = -π/2) into 0, and the half slice centres slot 0 on
        // the top. Example with 4 slots: the cursor to the right gives 0 + π/2 + π/4 = 3π/4, which
        // is 1.5 slices, so slot 1. The cursor below gives slot 2 and the cursor to the left gives
        // slot 3.
        double angle = Math.atan2(mouseY, mouseX) + Math.PI * 0.5D + slice * 0.5D;
        // Folds negative remainders back into 0 to 2π before dividing by the slice.
        angle = (angle % (Math.PI * 2.0D) + Math.PI * 2.0D) % (Math.PI * 2.0D);
        this.hovered = Mth.m_14045_((int)(angle / slice), 0, maxCombos - 1);
    }

    private void drawRadialBackgrounds(BufferBuilder buffer, Matrix4f matrix, float centerX, float centerY, int maxCombos, int hovered) {
        // The fine segment count always divides evenly into slots: 12 serves 2 or 4 slots, 15
        // serves 1, 3 or 5, and from 6 up each slot gets 2 segments. This keeps every segment
        // inside one slot.
        int segmentCount = maxCombos < 6 ? (maxCombos % 2 == 1 ? 15 : 12) : maxCombos * 2;
        float segmentAngle = 6.2831855F / segmentCount;
        float slotAngle = 6.2831855F / maxCombos;

        for (int segment = 0; segment < segmentCount; ++segment) {
            // Same offset as updateSelection, so slot 0's wedge is centred at the top.
            float startAngle = segment * segmentAngle - (1.5707964F + slotAngle * 0.5F);
            float endAngle = (segment + 1) * segmentAngle - (1.5707964F + slotAngle * 0.5F);

            float innerStartX = centerX + Mth.m_14089_(startAngle) * INNER_EDGE;
            float innerStartY = centerY + Mth.m_14031_(startAngle) * INNER_EDGE;
            float innerEndX = centerX + Mth.m_14089_(endAngle) * INNER_EDGE;
            float innerEndY = centerY + Mth.m_14031_(endAngle) * INNER_EDGE;

            float outerStartX = centerX + Mth.m_14089_(startAngle) * OUTER_EDGE;
            float outerStartY = centerY + Mth.m_14031_(startAngle) * OUTER_EDGE;
            float outerEndX = centerX + Mth.m_14089_(endAngle) * OUTER_EDGE;
            float outerEndY = centerY + Mth.m_14031_(endAngle) * OUTER_EDGE;

            // Integer division maps segments to slots. With 4 slots and 12 segments, segments 0 to
            // 2 give slot 0 and 3 to 5 give slot 1.
            int slot = segment * maxCombos / segmentCount;
            Color color = slot == hovered ? HIGHLIGHT : RADIAL;
            vertex(buffer, matrix, innerStartX, innerStartY, color, color.a);
            vertex(buffer, matrix, innerEndX, innerEndY, color, color.a);
            // Outer vertices get alpha 0, so each wedge fades from full colour at the inner edge
            // to transparent at 80.
            vertex(buffer, matrix, outerEndX, outerEndY, color, 0.0F);
            vertex(buffer, matrix, outerStartX, outerStartY, color, 0.0F);

            // A second quad per segment fills the band between radius 20 and 22 in the line
            // colour, building the inner ring piece by piece.
            float edgeDistance = INNER_EDGE + 2.0F;
            vertex(buffer, matrix, innerStartX, innerStartY, LINE, LINE.a);
            vertex(buffer, matrix, innerEndX, innerEndY, LINE, LINE.a);
            vertex(buffer, matrix, centerX + Mth.m_14089_(endAngle) * edgeDistance, centerY + Mth.m_14031_(endAngle) * edgeDistance, LINE, LINE.a);
            vertex(buffer, matrix, centerX + Mth.m_14089_(startAngle) * edgeDistance, centerY + Mth.m_14031_(startAngle) * edgeDistance, LINE, LINE.a);
        }
    }

    /**
     * With one slot there is no boundary to draw.
     */
    private void drawDividingLines(BufferBuilder buffer, Matrix4f matrix, float centerX, float centerY, int maxCombos) {
        if (maxCombos <= 1) {
            return;
        }

        float segmentAngle = 6.2831855F / maxCombos;
        for (int combo = 0; combo < maxCombos; ++combo) {
            // About 8 degrees at the inner edge.
            float width = 0.13962634F;
            float outerWidth = width * 0.25F;
            float startAngle = combo * segmentAngle - (1.5707964F + segmentAngle * 0.5F);

            // The inner edge starts a quarter width before the slot boundary and ends three
            // quarters after it.
            float innerStart = startAngle - width * 0.25F;
            float innerEnd = innerStart + width;

            // The outer end is a quarter as wide, placed at 1.4 × 80 = 112 with alpha 0, so each
            // divider tapers and fades outward.
            float outerStart = startAngle - outerWidth * 0.25F;
            float outerEnd = outerStart + outerWidth;

            vertex(buffer, matrix, centerX + Mth.m_14089_(innerStart) * INNER_EDGE, centerY + Mth.m_14031_(innerStart) * INNER_EDGE, LINE, LINE.a);
            vertex(buffer, matrix, centerX + Mth.m_14089_(innerEnd) * INNER_EDGE, centerY + Mth.m_14031_(innerEnd) * INNER_EDGE, LINE, LINE.a);
            vertex(buffer, matrix, centerX + Mth.m_14089_(outerEnd) * OUTER_EDGE * 1.4F, centerY + Mth.m_14031_(outerEnd) * OUTER_EDGE * 1.4F, LINE, 0.0F);
            vertex(buffer, matrix, centerX + Mth.m_14089_(outerStart) * OUTER_EDGE * 1.4F, centerY + Mth.m_14031_(outerStart) * OUTER_EDGE * 1.4F, LINE, 0.0F);
        }
    }

    private void drawIcons(GuiGraphics graphics, int centerX, int centerY, int maxCombos) {
        float factor = Mth.m_14179_(maxCombos / 15.0F, 2.0F, 1.25F) * 0.65F;
        // The radius is divided by factor because the pose is scaled by factor below. On screen it
        // comes to 60 × (0.85 + 0.25 × maxCombos / 15): 54 for 3 slots, 66 for 15.
        double iconRadius = 3.0D / factor * INNER_EDGE * (0.85D + 0.25D * (maxCombos / 15.0D));
        double angle = Math.PI * 2.0D / maxCombos;

        for (int combo = 0; combo < maxCombos; ++combo) {
            // sin for x and -cos for y put combo 0 at the top and go clockwise, matching the hit
            // test.
            int x = (int)(Math.sin(angle * combo) * iconRadius);
            int y = (int)(-Math.cos(angle * combo) * iconRadius);

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(centerX, centerY, 0.0F);
            graphics.m_280168_().m_85841_(factor, factor, factor);
            // Each icon gets its own translate and scale, undone at the end of the loop body, so
            // the changes do not pile up. The 16-pixel icon is centred by the -8 offsets.
            ComboClientUtil.renderComboIcon(graphics, ComboNetwork.clientData().combo(combo), x - 8, y - 8);

            // The frame texture is chosen by the stored selection, not the hovered slot. The frame
            // is 32 pixels, centred by the -16 offsets.
            int iconU = ComboNetwork.clientData().selected() == combo ? 32 : 0;
            graphics.m_280163_(IRON_ICONS, x - 16, y - 16, iconU, 106.0F, 32, 32, 256, 256);
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Builds a panel above the wheel with the combo name, its total mana and the spell chain with
     * effect tags.
     */
    private void drawDetails(GuiGraphics graphics, int centerX, int centerY, int hovered) {
        if (hovered < 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        SpellCombo combo = ComboNetwork.clientData().combo(hovered);
        // Unnamed combos get a translated default title with a 1-based number: slot 0 shows 1.
        Component title = (combo.name().isEmpty() ? Component.m_237110_("screen.spell_combo_system.default_name", hovered + 1) : Component.m_237113_(combo.name()))
                .m_6881_().m_130948_(Style.f_131099_.m_131162_(true));

        int mana = 0;
        List<Component> spells = new ArrayList<>();
        for (int slot = 0; slot < combo.spellCount(); ++slot) {
            SpellData spellData = ComboClientUtil.spellData(combo.spell(slot));
            if (spellData == SpellData.EMPTY) {
                continue;
            }

            ComboEffect effect = combo.effectiveEffect(slot);
            int spellMana = spellData.getSpell().getManaCost(spellData.getLevel());
            double multiplier = 1.0D;
            ComboConfig.Settings settings = ComboNetwork.clientSettings();
            if (effect == ComboEffect.AMPLIFY) {
                // Counts how many of the 2 following slots are absent. With 3 slots, slot 0 has 2
                // after it (0 missing), slot 1 has 1 missing and slot 2 has 2 missing. Slots
                // holding empty spell data still count.
                int missing = Math.max(0, 2 - (combo.spellCount() - slot - 1));
                multiplier += missing * settings.amplifyMissingSpellExtraMana();
            } else if (effect == ComboEffect.OVERDRAW) {
                multiplier += settings.overdrawExtraMana();
            }
            // Rounds up per spell before summing. A cost of 25 at ×1.5 gives 37.5, which becomes
            // 38.
            mana += (int)Math.ceil(spellMana * multiplier);

            MutableComponent spell = spellData.getSpell().getDisplayName(minecraft.f_91074_).m_6881_().m_130940_(ChatFormatting.GREEN);
            if (effect != ComboEffect.NONE) {
                spell.m_7220_(Component.m_237113_(" 【").m_130940_(ChatFormatting.GOLD));
                spell.m_7220_(Component.m_237115_("effect.spell_combo_system." + effect.key()).m_130940_(ChatFormatting.GOLD));
                spell.m_7220_(Component.m_237113_("】").m_130940_(ChatFormatting.GOLD));
            }
            spells.add(spell);
        }

        Component total = Component.m_237110_("wheel.spell_combo_system.total_mana", mana).m_130940_(ChatFormatting.AQUA);
        Component spellLabel = Component.m_237115_("wheel.spell_combo_system.spells").m_130940_(ChatFormatting.WHITE);
        // The wrap width is the graphics width value minus 24, kept between 80 and 280.
        int maxTextWidth = Math.max(80, Math.min(DETAILS_MAX_WIDTH, graphics.m_280182_() - 24));
        List<Component> spellLines = wrapSpellLines(font, spellLabel, spells, maxTextWidth);
        int lineHeight = font.f_92710_;
        int spellLineCount = 2 + spellLines.size();
        // The panel sits above the wheel's outer edge, leaving room for the title, the total and
        // the spell lines plus 10, but never starts above y = 4.
        int startY = Math.max(4, centerY - (int)OUTER_EDGE - spellLineCount * lineHeight - 10);
        int width = Math.min(maxTextWidth, Math.max(font.m_92852_(title), font.m_92852_(total)));
        for (Component line : spellLines) {
            width = Math.max(width, Math.min(maxTextWidth, font.m_92852_(line)));
        }

        // The backdrop is at least 144 wide. It runs from just above the title down to the
        // dead-zone radius above the centre, fading from transparent at the top to translucent at
        // the bottom.
        int halfWidth = Math.max(72, width / 2 + 8);
        graphics.m_280024_(centerX - halfWidth, startY - 4, centerX + halfWidth, centerY - (int)SELECTION_DEAD_ZONE, 0x100C04, 0x99100C04);
        drawFittedLine(graphics, font, title, centerX, startY, maxTextWidth, true);
        // A 5-pixel gap separates the title from the mana line. The spell lines follow one line
        // height apart, left-aligned under a centred block of the measured width.
        int infoStartY = startY + lineHeight + 5;
        drawFittedLine(graphics, font, total, centerX, infoStartY, maxTextWidth, true);
        int left = centerX - width / 2;
        for (int i = 0; i < spellLines.size(); ++i) {
            drawFittedLine(graphics, font, spellLines.get(i), left, infoStartY + (i + 1) * lineHeight, maxTextWidth, false);
        }
    }

    /**
     * The label and first spell share the first line with no separator. Later spells are joined by
     * an arrow.
     */
    private static List<Component> wrapSpellLines(Font font, Component label, List<Component> spells, int maxTextWidth) {
        List<Component> lines = new ArrayList<>();
        MutableComponent current = Component.m_237119_().m_7220_(label);
        int currentWidth = font.m_92852_(current);

        for (int i = 0; i < spells.size(); ++i) {
            Component separator = i == 0 ? Component.m_237119_() : Component.m_237113_(" → ").m_130940_(ChatFormatting.WHITE);
            Component spell = spells.get(i);
            int spanWidth = font.m_92852_(separator) + font.m_92852_(spell);
            // When a span does not fit, the line is flushed first, so the arrow starts the next
            // line. A span wider than the limit on an empty line stays alone and is later shrunk
            // by drawFittedLine.
            if (currentWidth > 0 && currentWidth + spanWidth > maxTextWidth) {
                lines.add(current);
                current = Component.m_237119_();
                currentWidth = 0;
            }

            current.m_7220_(separator);
            current.m_7220_(spell);
            currentWidth += spanWidth;
        }

        // An empty label with no spells gives an empty list.
        if (currentWidth > 0) {
            lines.add(current);
        }
        return lines;
    }

    private static void drawFittedLine(GuiGraphics graphics, Font font, Component text, int x, int y, int maxTextWidth, boolean centered) {
        int textWidth = font.m_92852_(text);
        // Only shrinks, never enlarges. A 350-wide line with a 280 limit is drawn at 0.8 scale,
        // and its centring offset uses the scaled width of 280.
        float scale = textWidth > maxTextWidth ? (float)maxTextWidth / textWidth : 1.0F;
        int drawX = centered ? x - Math.round(textWidth * scale * 0.5F) : x;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(drawX, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(font, text, 0, 0, 0xFFFFFF, true);
        graphics.m_280168_().m_85849_();
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, Color color, float alpha) {
        buffer.m_252986_(matrix, x, y, 0.0F).m_85950_(color.r, color.g, color.b, alpha).m_5752_();
    }

    /**
     * Channels are 0 to 1 floats. The a channel is the inner or full opacity passed to vertex().
     */
    private record Color(float r, float g, float b, float a) {
    }
}
