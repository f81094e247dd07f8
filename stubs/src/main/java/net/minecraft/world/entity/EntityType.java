// Stand-in for Minecraft's EntityType (net.minecraft.world.entity): the attributes each entity of a type gets.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class EntityType<T extends Entity> {
    /** The player type. */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>();
    public static final EntityType<LivingEntity> DUMMY = new EntityType<>();

    public final List<Attribute> attributes = new ArrayList<>(List.of(Attributes.MAX_HEALTH, Attributes.f_22279_));

    private EntityType() {
    }
}
