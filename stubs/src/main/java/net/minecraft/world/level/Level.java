// Stand-in for Minecraft's Level (net.minecraft.world.level): one side (client or server) of one dimension.
package net.minecraft.world.level;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    public final String dimension;

    public Level(boolean clientSide, String dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }
}
