// Stand-in for Minecraft's NumericTag (net.minecraft.nbt).
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
}
