// Stand-in for Minecraft's ContainerListener (net.minecraft.world).
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
