// Stand-in for Mojang's VertexFormat (com.mojang.blaze3d.vertex).
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    public enum Mode {
        QUADS
    }
}
