// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer): shader suppliers, with no shaders behind them.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private GameRenderer() {
    }

    /** getPositionColorShader */
    public static Object m_172811_() {
        return null;
    }
}
