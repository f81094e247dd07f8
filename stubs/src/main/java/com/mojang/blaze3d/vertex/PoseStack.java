// Stand-in for Mojang's PoseStack (com.mojang.blaze3d.vertex): a stack of joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;

public final class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>(List.of(new Pose(new Matrix4f())));

    /** pushPose */
    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(m_85850_().m_252922_())));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        m_85850_().m_252922_().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        m_85850_().m_252922_().scale(x, y, z);
    }

    /** last */
    public Pose m_85850_() {
        return stack.peek();
    }

    /** One entry; m_252922_ is its pose matrix. */
    public record Pose(Matrix4f m_252922_) {
    }
}
