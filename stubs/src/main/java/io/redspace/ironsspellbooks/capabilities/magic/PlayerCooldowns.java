// Stand-in for the spell mod's PlayerCooldowns (io.redspace.ironsspellbooks.capabilities.magic): cooldowns by spell id.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public class PlayerCooldowns {
    private final Map<String, CooldownInstance> cooldowns = new LinkedHashMap<>();

    public Map<String, CooldownInstance> getSpellCooldowns() {
        return cooldowns;
    }

    public boolean isOnCooldown(AbstractSpell spell) {
        return cooldowns.containsKey(spell.getSpellId());
    }

    public void addCooldown(AbstractSpell spell, int ticks) {
        if (ticks > 0) cooldowns.put(spell.getSpellId(), new CooldownInstance(ticks, ticks));
    }

    public void removeCooldown(String spellId) {
        cooldowns.remove(spellId);
    }

    public void tick() {
        cooldowns.values().removeIf(cooldown -> cooldown.decrement() <= 0);
    }

    /** The client gets a copy when the player is the one who has the client. */
    public void syncToPlayer(ServerPlayer player) {
        // Copies straight into ClientMagicData, and only for the local player, where the mod sends
        // a cooldown packet to the given player's client.
        if (player != Game.server().player) return;
        PlayerCooldowns copy = new PlayerCooldowns();
        cooldowns.forEach((id, c) -> copy.cooldowns.put(id, new CooldownInstance(c.getSpellCooldown(), c.getCooldownRemaining())));
        ClientMagicData.setCooldowns(copy);
    }
}
