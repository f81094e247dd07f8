// Stand-in for the spell mod's SpellCooldownAddedEvent (io.redspace.ironsspellbooks.api.events): Pre may change the cooldown.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class SpellCooldownAddedEvent extends Event {
    private final AbstractSpell spell;
    private final Player entity;
    protected int effectiveCooldown;

    protected SpellCooldownAddedEvent(AbstractSpell spell, Player entity, int effectiveCooldown) {
        this.spell = spell;
        this.entity = entity;
        this.effectiveCooldown = effectiveCooldown;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public Player getEntity() {
        return entity;
    }

    public int getEffectiveCooldown() {
        return effectiveCooldown;
    }

    public static class Pre extends SpellCooldownAddedEvent {
        public Pre(AbstractSpell spell, Player entity, int effectiveCooldown) {
            super(spell, entity, effectiveCooldown);
        }

        public void setEffectiveCooldown(int effectiveCooldown) {
            this.effectiveCooldown = effectiveCooldown;
        }
    }
}
