// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): records what a frame draws instead of rendering it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    /** The frame so far, one readable line per drawn thing. */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width = Minecraft.m_91087_().m_91268_().m_85443_();
    private int[] scissor;

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** guiWidth */
    public int m_280182_() {
        return width;
    }

    /** Where (x, y) lands under the pose, or null when a w x h box there lies wholly outside the scissor. */
    private String at(int x, int y, float w, float h) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f p = m.transformPosition(new Vector3f(x, y, 0));
        float s = m.m00();
        if (scissor != null && (p.x >= scissor[2] || p.y >= scissor[3] || p.x + w * s <= scissor[0] || p.y + h * s <= scissor[1])) return null;
        return "at " + Math.round(p.x) + "," + Math.round(p.y) + (s == 1 ? "" : String.format(Locale.ROOT, " scale %.2f", s));
    }

    private int text(Font font, String text, int x, int y, int color) {
        String at = at(x, y, font.width(text), font.f_92710_);
        if (at != null) drawn.add(String.format(Locale.ROOT, "\"%s\" %s #%06X", text, at, color & 0xFFFFFF));
        return x + font.width(text);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here; Minecraft also draws a shadow copy of the text when it
        // is true.
        return text(font, text.getString(), x, y, color);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.m_92852_(text) / 2, y, color);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        String at = stack.m_41619_() ? null : at(x, y, 16, 16);
        if (at != null) drawn.add("item " + stack + " " + at);
    }

    /** blit: only a whole texture (an icon picture) is recorded. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        String at = u == 0 && v == 0 && w == textureWidth && h == textureHeight ? at(x, y, w, h) : null;
        if (at != null) drawn.add("image " + texture + " " + at);
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
    }

    /** fillGradient */
    public void m_280024_(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280245_(font, List.of(text.m_7532_()), x, y);
    }

    /** renderTooltip */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        // Records the point as given; Minecraft moves the tooltip off the pointer and keeps it on
        // screen.
        drawn.add("tooltip at " + x + "," + y + ":");
        lines.forEach(line -> drawn.add("  | " + line.text()));
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
        // One region replaces the last one here; Minecraft stacks regions, each cut to the one
        // outside it.
        scissor = new int[] {x0, y0, x1, y1};
    }

    /** disableScissor */
    public void m_280618_() {
        scissor = null;
    }
}
