// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource).
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(DamageType type, Entity attacker) {
    /** getEntity: who caused the damage. */
    public Entity m_7639_() {
        return attacker;
    }

    /** is(tag): the type is listed in the tag's data files. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.id());
    }
}
