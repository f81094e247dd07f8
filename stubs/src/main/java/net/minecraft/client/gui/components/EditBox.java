// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): one line of text, typed at its end.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private String suggestion;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** setBordered: only changes the look. */
    public void m_94182_(boolean bordered) {
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** setValue */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** setSuggestion */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** tick: the cursor blink. */
    public void m_94120_() {
    }

    /** canConsumeInput */
    public boolean m_94204_() {
        return editable && focused;
    }

    /** keyPressed: Backspace (259) deletes the last character. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace works here, always on the last character; Minecraft also handles cursor
        // keys, selection, copy, paste and Delete.
        if (keyCode != 259 || !m_94204_()) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    /** charTyped */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) return false;
        // Appends at the end without a character filter; Minecraft inserts at the cursor and drops
        // characters that chat does not allow.
        if (value.length() < maxLength) value += codePoint;
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawn.add("edit box " + box() + ": \"" + value + "\""
                + (value.isEmpty() && !focused && hint != null ? " hint \"" + hint.getString() + "\"" : "")
                + (suggestion != null ? " suggestion \"" + suggestion + "\"" : "")
                + (m_94204_() ? " (typing)" : ""));
    }
}
