// Stand-in for Minecraft's KeyMapping (net.minecraft.client): pressed and released by the console.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** Down with one more click, or up. */
    public void setDown(boolean down) {
        if (down) clicks++;
        this.down = down;
    }
}
