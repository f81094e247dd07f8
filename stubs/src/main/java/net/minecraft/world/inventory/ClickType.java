// Stand-in for Minecraft's ClickType (net.minecraft.world.inventory).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
