// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity): attributes, health, hurt and death.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    public LivingEntity(EntityType<?> type, Level level, String name, UUID uuid) {
        super(level, name, uuid);
        for (Attribute attribute : type.attributes) attributes.put(attribute, new AttributeInstance(attribute));
        health = m_21233_();
    }

    /** getAttribute: null when this entity's type lacks it. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public Map<Attribute, AttributeInstance> getAttributes() {
        return attributes;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.MAX_HEALTH).m_22135_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /** Posts LivingHurtEvent, then takes what is left of the amount from health. */
    public boolean hurt(DamageSource source, float amount) {
        if (m_21224_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return false;
        // Reaching zero does not call die or post LivingDeathEvent as Minecraft does.
        m_21153_(health - event.getAmount());
        return true;
    }
}
