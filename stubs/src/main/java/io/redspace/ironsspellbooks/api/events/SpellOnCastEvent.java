// Stand-in for the spell mod's SpellOnCastEvent (io.redspace.ironsspellbooks.api.events): listeners may change the mana cost.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class SpellOnCastEvent extends Event {
    private final Player entity;
    private final String spellId;
    private final int spellLevel;
    private int manaCost;

    public SpellOnCastEvent(Player entity, String spellId, int spellLevel, int manaCost) {
        this.entity = entity;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.manaCost = manaCost;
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

    public int getManaCost() {
        return manaCost;
    }

    public void setManaCost(int manaCost) {
        this.manaCost = manaCost;
    }
}
