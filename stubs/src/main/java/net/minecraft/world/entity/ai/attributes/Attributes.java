// Stand-in for Minecraft's Attributes (net.minecraft.world.entity.ai.attributes).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * Movement speed here defaults to 0.1, unlike Minecraft's 0.7.
     */
    public static final Attribute MAX_HEALTH = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).m_22084_(true);
    /** Movement speed. */
    public static final Attribute f_22279_ = new RangedAttribute("attribute.name.generic.movement_speed", 0.1, 0.0, 1024.0).m_22084_(true);

    private Attributes() {
    }
}
