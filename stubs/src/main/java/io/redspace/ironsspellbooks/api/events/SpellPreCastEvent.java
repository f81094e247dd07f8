// Stand-in for the spell mod's SpellPreCastEvent (io.redspace.ironsspellbooks.api.events): cancelling it refuses the cast.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class SpellPreCastEvent extends Event {
    private final Player entity;
    private final String spellId;
    private final int spellLevel;

    public SpellPreCastEvent(Player entity, String spellId, int spellLevel) {
        this.entity = entity;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
    }

    public Player getEntity() {
        return entity;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }
}
