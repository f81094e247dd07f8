// Stand-in for Minecraft's Items (net.minecraft.world.item): air and the items the mod shows as effect icons.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item f_42127_ = register("barrier");
    public static final Item f_151049_ = register("amethyst_shard");
    public static final Item f_42524_ = register("clock");
    public static final Item f_220211_ = register("echo_shard");
    public static final Item f_42612_ = register("emerald");
    public static final Item f_42501_ = register("sugar");
    public static final Item f_42740_ = register("shield");
    public static final Item f_42593_ = register("redstone");
    public static final Item f_42402_ = register("feather");
    public static final Item f_42525_ = register("blaze_powder");
    public static final Item f_42586_ = register("ghast_tear");
    public static final Item f_42026_ = register("chain");
    public static final Item f_42469_ = register("iron_chestplate");
    public static final Item f_42747_ = register("totem_of_undying");
    public static final Item f_42690_ = register("enchanted_book");

    private Items() {
    }

    private static Item register(String name) {
        // Each item here is a plain Item(64), unlike Minecraft, where some, such as the shield,
        // use their own Item subclasses.
        return ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), new Item(64));
    }
}
