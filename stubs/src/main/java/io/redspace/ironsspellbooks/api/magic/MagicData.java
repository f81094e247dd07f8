// Stand-in for the spell mod's MagicData (io.redspace.ironsspellbooks.api.magic): an entity's mana, cooldowns and current cast.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    public static final float MAX_MANA = 100.0F;
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    private final PlayerCooldowns cooldowns = new PlayerCooldowns();
    private float mana = MAX_MANA;
    private AbstractSpell spell;
    private int level;
    private int ticksLeft;
    private CastSource source;
    private boolean triggerCooldown;
    private String equipmentSlot = "";

    /** One per entity object, so a respawned player starts fresh. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new MagicData());
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0.0F, Math.min(MAX_MANA, mana));
    }

    public void addMana(float amount) {
        setMana(mana + amount);
    }

    public PlayerCooldowns getPlayerCooldowns() {
        return cooldowns;
    }

    public boolean isCasting() {
        return spell != null;
    }

    public String getCastingSpellId() {
        return spell == null ? "" : spell.getSpellId();
    }

    public int getCastingSpellLevel() {
        return level;
    }

    public String getCastingEquipmentSlot() {
        return equipmentSlot;
    }

    public int getCastDurationRemaining() {
        return ticksLeft;
    }

    public void startCast(AbstractSpell spell, int level, int ticks, CastSource source, boolean triggerCooldown, String equipmentSlot) {
        this.spell = spell;
        this.level = level;
        this.ticksLeft = ticks;
        this.source = source;
        this.triggerCooldown = triggerCooldown;
        this.equipmentSlot = equipmentSlot;
    }

    public void resetCast() {
        startCast(null, 0, 0, null, false, "");
    }

    /** One server tick: cooldowns run down; a long cast casts when due, a continuous one every 10 ticks and completes at the end. */
    public void tick(ServerPlayer player) {
        cooldowns.tick();
        if (spell == null || --ticksLeft > 0 && (spell.getCastType() != CastType.CONTINUOUS || ticksLeft % 10 != 0)) return;
        AbstractSpell casting = spell;
        boolean done = ticksLeft <= 0;
        casting.castSpell(player.m_9236_(), level, player, source, done && triggerCooldown);
        if (done) casting.onServerCastComplete(player.m_9236_(), level, player, this, false);
    }
}
