// Stand-in for the spell mod's AbstractSpell (io.redspace.ironsspellbooks.api.spells): a spell's costs, its casting and its work.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import standin.Game;

public abstract class AbstractSpell {
    private final String name;
    private final String school;
    private final CastType castType;
    private final int castTime;
    private final int maxLevel;
    private final SpellRarity minRarity;
    private final int baseMana;
    private final int manaPerLevel;
    private final int cooldown;
    private final float baseDamage;
    private final float damagePerLevel;
    private final int recasts;
    /** Casts a caster has left before the cooldown starts, for recastable spells. */
    private final Map<LivingEntity, Integer> castsLeft = new WeakHashMap<>();

    /** castTime: ticks of a long cast, or the duration of a continuous one; cooldown in ticks. */
    protected AbstractSpell(String name, String school, CastType castType, int castTime, int maxLevel, SpellRarity minRarity,
                            int baseMana, int manaPerLevel, int cooldown, float baseDamage, float damagePerLevel, int recasts) {
        this.name = name;
        this.school = school;
        this.castType = castType;
        this.castTime = castTime;
        this.maxLevel = maxLevel;
        this.minRarity = minRarity;
        this.baseMana = baseMana;
        this.manaPerLevel = manaPerLevel;
        this.cooldown = cooldown;
        this.baseDamage = baseDamage;
        this.damagePerLevel = damagePerLevel;
        this.recasts = recasts;
    }

    public String getSpellId() {
        return "irons_spellbooks:" + name;
    }

    public CastType getCastType() {
        return castType;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getCastTime() {
        return castTime;
    }

    public int getSpellCooldown() {
        return cooldown;
    }

    public int getRecastCount(int level, LivingEntity entity) {
        return recasts;
    }

    public int getManaCost(int level) {
        return baseMana + manaPerLevel * (level - 1);
    }

    public MutableComponent getDisplayName(Player player) {
        return Component.m_237115_("spell.irons_spellbooks." + name);
    }

    /** Rises from the spell's lowest rarity at level 1 to LEGENDARY near its max level. */
    public SpellRarity getRarity(int level) {
        int value = minRarity.getValue() + (level - 1) * (5 - minRarity.getValue()) / maxLevel;
        return SpellRarity.values()[Math.max(0, Math.min(4, value))];
    }

    public ResourceLocation getSpellIconResource() {
        return new ResourceLocation("irons_spellbooks", "textures/gui/spell_icons/" + name + ".png");
    }

    /** Server side only: checks, SpellPreCastEvent, then starts the cast (instant spells cast and complete at once). */
    public boolean attemptInitiateCast(ItemStack stack, int level, Level world, Player player, CastSource source,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (world.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) return false;
        MagicData magic = MagicData.getPlayerMagicData(player);
        String refusal = magic.isCasting() ? "already_casting"
                : magic.getPlayerCooldowns().isOnCooldown(this) ? "cooldown"
                : !freeMana(player) && magic.getMana() < getManaCost(level) ? "mana" : null;
        if (refusal != null) {
            player.m_5661_(Component.m_237110_("message.irons_spellbooks." + refusal, getDisplayName(player))
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), level))) return false;
        int ticks = castType == CastType.CONTINUOUS ? castTime : castType == CastType.LONG
                ? (int) Math.max(0, Math.round(castTime * (2 - value(player, AttributeRegistry.CAST_TIME_REDUCTION.get())))) : 0;
        int left = castsLeft.getOrDefault(player, getRecastCount(level, player) + 1) - 1;
        if (left > 0) castsLeft.put(player, left);
        else castsLeft.remove(player);
        boolean cooldownNow = triggerCooldown && left <= 0;
        magic.startCast(this, level, ticks, source, cooldownNow, castingEquipmentSlot);
        Game.print(player.m_6302_() + " casts " + name + " level " + level + (ticks > 0 ? " for " + ticks + " ticks" : ""));
        if (ticks == 0) {
            castSpell(world, level, serverPlayer, source, cooldownNow);
            onServerCastComplete(world, level, player, magic, false);
        }
        return true;
    }

    /** Spends the mana, adds the cooldown and hits the dummy target; no early return (mixins hook its tail). */
    public void castSpell(Level world, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData magic = MagicData.getPlayerMagicData(serverPlayer);
        SpellOnCastEvent event = new SpellOnCastEvent(serverPlayer, getSpellId(), spellLevel, getManaCost(spellLevel));
        MinecraftForge.EVENT_BUS.post(event);
        // Mana is spent here whatever the cast source, whereas the mod spends it only for sources
        // that consume mana, so a scroll casts free there.
        if (!freeMana(serverPlayer)) magic.addMana(-event.getManaCost());
        PacketDistributor.sendToPlayer(serverPlayer, new SyncManaPacket(magic));
        if (triggerCooldown) {
            SpellCooldownAddedEvent.Pre pre = new SpellCooldownAddedEvent.Pre(this, serverPlayer, cooldown);
            MinecraftForge.EVENT_BUS.post(pre);
            magic.getPlayerCooldowns().addCooldown(this, pre.getEffectiveCooldown());
            magic.getPlayerCooldowns().syncToPlayer(serverPlayer);
        }
        // Here the spell's effect is fixed damage to one dummy target, where the mod's castSpell
        // runs the spell's own onCast.
        LivingEntity target = Game.server().dummy;
        float before = target.m_21223_();
        float damage = (baseDamage + damagePerLevel * (spellLevel - 1)) * (float) value(serverPlayer, AttributeRegistry.SPELL_POWER.get());
        target.hurt(new DamageSource(new DamageType(new ResourceLocation("irons_spellbooks", school + "_magic")), serverPlayer), damage);
        Game.print(String.format(Locale.ROOT, "%s hits %s for %.2f", name, target.m_6302_(), before - target.m_21223_()));
    }

    /** Ends the cast, cancelled or not. */
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        if (cancelled) Game.print(name + " cancelled");
        playerMagicData.resetCast();
    }

    private static boolean freeMana(Player player) {
        return player.m_7500_() && !ServerConfigs.CREATIVE_MANA_COST.get();
    }

    private static double value(LivingEntity entity, Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.m_22135_();
    }
}
