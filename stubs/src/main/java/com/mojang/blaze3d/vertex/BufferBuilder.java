// Stand-in for Mojang's BufferBuilder (com.mojang.blaze3d.vertex): takes vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public final class BufferBuilder {
    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    /** vertex */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** color */
    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        return this;
    }

    /** endVertex */
    public void m_5752_() {
    }
}
