// Stand-in for Mojang's Tesselator (com.mojang.blaze3d.vertex).
package com.mojang.blaze3d.vertex;

/**
 * Unlike Minecraft's, end() draws nothing here.
 */
public final class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end */
    public void m_85914_() {
    }
}
