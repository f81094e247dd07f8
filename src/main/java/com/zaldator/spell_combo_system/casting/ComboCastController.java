/*
 * Runs a player's selected spell combo on the server. start reads the combo's scroll slots into
 * ordered steps, beginStep casts each step through the spell API with CASTING_MARKER as the
 * equipment slot, and onPlayerTick watches the casting state to move on after a configured
 * interval or to stop the combo. Each player's CastState lives in ACTIVE, keyed by UUID, and the
 * event handlers read it to block outside casts, override mana costs, shorten cooldowns and scale
 * damage dealt and taken. Each step's ComboEffect becomes attribute modifiers under fixed UUIDs,
 * which are cleared between steps and on stop, logout, clone and dimension change. Mana spent on
 * casts also feeds combo-point progress, and outside combos a rarity-based spell-power modifier
 * lasts until the caster's next END-phase tick.
 */
package com.zaldator.spell_combo_system.casting;

import com.zaldator.spell_combo_system.SpellComboSystem;
import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.data.SpellCombo;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ComboCastController {
    /**
     * Passed as the equipment-slot argument when a step is initiated. The handlers compare the
     * player's casting slot against it to tell a combo cast from any other cast of the same spell.
     */
    public static final String CASTING_MARKER = "spell_combo_system";

    /**
     * Boolean key in the PlayerPersisted compound that records the initial combo-point grant, so
     * onLogin grants it at most once.
     */
    private static final String INITIAL_POINTS_APPLIED_TAG = "spell_combo_system_initial_points_applied";
    /**
     * Fixed modifier ids, one per source, so each source can be replaced or removed without
     * touching modifiers added by other sources.
     */
    private static final UUID SPELL_POWER_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a01");
    private static final UUID CAST_TIME_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a02");
    private static final UUID SWIFT_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a03");
    private static final UUID COMBO_SLOW_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a04");
    private static final UUID WINDOW_SLOW_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a05");
    private static final UUID RARITY_POWER_MODIFIER = UUID.fromString("d4017dda-69f0-4f38-8890-f0c21bcf9a06");
    /**
     * Damage-type tag. Hits of this type from a player in a combo are scaled by that combo's
     * magicDamageMultiplier in onHurt.
     */
    private static final TagKey<DamageType> MAGIC_DAMAGE = TagKey.m_203882_(
            Registries.f_268580_,
            SpellComboSystem.id("magic_damage"));

    /**
     * Running combo per player. Whether a key is present is what isActive and the handlers use to
     * decide that a combo is under way.
     */
    private static final Map<UUID, CastState> ACTIVE = new HashMap<>();
    /**
     * Players holding the rarity power modifier from a non-combo cast. Only key presence matters;
     * the next END-phase tick removes both the modifier and the entry.
     */
    private static final Map<UUID, Integer> PENDING_RARITY_POWER = new HashMap<>();

    private ComboCastController() {
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    public static boolean mayInitiate(ServerPlayer player, AbstractSpell spell) {
        return mayInitiate(player, spell.getSpellId());
    }

    /**
     * With no combo running, any initiation is allowed. During a combo, only the current step's
     * spell may start, and only while beginStep has allowInitiation set around its own
     * attemptInitiateCast call. onSpellPreCast uses this check to cancel manual casts in the
     * middle of a combo.
     */
    public static boolean mayInitiate(ServerPlayer player, String spellId) {
        CastState state = ACTIVE.get(player.m_20148_());
        return state == null || state.allowInitiation && state.current().spell.getSpellId().equals(spellId);
    }

    /**
     * Outside a combo, everything may execute. During one, only a cast whose slot is
     * CASTING_MARKER and whose spell is the current step's may execute; any other execution is
     * logged and refused.
     */
    public static boolean mayExecute(ServerPlayer player, AbstractSpell spell) {
        CastState state = ACTIVE.get(player.m_20148_());
        if (state == null) {
            return true;
        }
        MagicData magic = MagicData.getPlayerMagicData(player);
        boolean allowed = CASTING_MARKER.equals(magic.getCastingEquipmentSlot())
                && state.current().spell.getSpellId().equals(spell.getSpellId());
        if (!allowed) {
            SpellComboSystem.LOGGER.info("[SpellCombo] blocked unauthorized execution player={} spell={} slot={}",
                    player.m_6302_(), spell.getSpellId(), magic.getCastingEquipmentSlot());
        }
        return allowed;
    }

    /**
     * Records the current step's outcome for onPlayerTick: 1 for completion, -1 for cancellation.
     * The call is ignored in three cases: no combo is running, cancelUnauthorizedCast is
     * cancelling a stray cast, or the spell is not the current step's spell cast with the marker
     * slot.
     */
    public static void onSpellFinished(ServerPlayer player, AbstractSpell spell, boolean cancelled) {
        CastState state = ACTIVE.get(player.m_20148_());
        if (state == null || state.suppressCompletion
                || !CASTING_MARKER.equals(MagicData.getPlayerMagicData(player).getCastingEquipmentSlot())
                || !state.current().spell.getSpellId().equals(spell.getSpellId())) {
            return;
        }
        state.finished = cancelled ? -1 : 1;
        SpellComboSystem.LOGGER.info("[SpellCombo] finish player={} step={}/{} spell={} cancelled={}",
                player.m_6302_(), state.index + 1, state.steps.size(), spell.getSpellId(), cancelled);
    }

    /**
     * Begins the selected combo. The checks run in this order: not already active, the m_21224_
     * check, not already casting, no multi-stage spell in any slot, at least two readable steps,
     * and no step on cooldown. Only after all of them pass is the state registered and the first
     * step begun.
     */
    public static void start(ServerPlayer player) {
        if (isActive(player) || player.m_21224_()) {
            return;
        }
        MagicData magic = MagicData.getPlayerMagicData(player);
        if (magic.isCasting()) {
            player.m_5661_(Component.m_237115_("message.spell_combo_system.already_casting")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }

        PlayerComboData data = PlayerComboData.get(player);
        // Clamps a stored selection that exceeds the configured combo count; for example, selected
        // 5 with maxCombos 3 gives 2.
        int selected = Math.min(data.selected(), ComboConfig.settings().maxCombos() - 1);
        SpellCombo combo = data.combo(selected);
        // Checked before readSteps because readSteps merely stops at such a spell, which would
        // quietly shorten the combo instead of telling the player why it was refused.
        AbstractSpell multiStageSpell = findMultiStageSpell(player, combo);
        if (multiStageSpell != null) {
            player.m_5661_(Component.m_237110_("message.spell_combo_system.multi_stage_spell",
                    multiStageSpell.getDisplayName(player)).m_130940_(ChatFormatting.RED), true);
            return;
        }

        List<Step> steps = readSteps(player, combo);
        SpellComboSystem.LOGGER.info("[SpellCombo] start player={} combo={} storedSpells={} parsedSteps={}",
                player.m_6302_(), selected + 1, combo.spellCount(), steps.size());
        if (steps.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.spell_combo_system.empty").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // A single readable step gets its own message, separate from the one for an empty combo.
        if (steps.size() < 2) {
            player.m_5661_(Component.m_237115_("message.spell_combo_system.too_few_spells")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // When player.m_7500_() is true, every step's cooldown is removed instead of checked, and
        // the cooldowns are synced once after the loop. Otherwise the first step found on cooldown
        // aborts the start and names that spell.
        for (Step step : steps) {
            if (!player.m_7500_() && magic.getPlayerCooldowns().isOnCooldown(step.spell)) {
                player.m_5661_(Component.m_237110_("message.spell_combo_system.cooldown",
                        step.spell.getDisplayName(player)).m_130940_(ChatFormatting.RED), true);
                return;
            }
            if (player.m_7500_()) {
                magic.getPlayerCooldowns().removeCooldown(step.spell.getSpellId());
            }
        }
        if (player.m_7500_()) {
            magic.getPlayerCooldowns().syncToPlayer(player);
        }

        Component comboName = combo.name().isEmpty()
                ? Component.m_237110_("screen.spell_combo_system.default_name", selected + 1)
                : Component.m_237113_(combo.name());
        // The state must be in ACTIVE before beginStep, because mayInitiate and the spell event
        // handlers look it up during the initiation call.
        CastState state = new CastState(steps);
        ACTIVE.put(player.m_20148_(), state);
        // The combo-wide slowdown is applied once here and is removed only by stop or
        // clearAllModifiers.
        applyComboSlowdown(player, state);
        // If the first step cannot start, stop removes the state and modifiers. A specific failure
        // message from prepareStepCost replaces the generic interrupted one.
        if (!beginStep(player, state)) {
            stop(player, false, "first step rejected");
        } else {
            player.m_5661_(Component.m_237110_("message.spell_combo_system.casting", comboName), true);
        }
    }

    /**
     * Turns combo slots into steps and stops at the first slot that fails a check: not a
     * spell-holding scroll, empty, a repeat of an earlier spell id, or a continuous or recastable
     * spell. Later slots are dropped, so a gap at slot 2 leaves only slots 0 and 1. Each step
     * keeps its slot index as its position, which here always equals its list index.
     */
    private static List<Step> readSteps(ServerPlayer player, SpellCombo combo) {
        List<Step> steps = new ArrayList<>();
        Set<String> spellIds = new HashSet<>();
        for (int i = 0; i < combo.spellCount(); i++) {
            ItemStack stack = combo.spell(i);
            if (!(stack.m_41720_() instanceof IScroll) || !ISpellContainer.isSpellContainer(stack)) {
                break;
            }
            // Only the first spell in each scroll is used.
            SpellData spellData = ISpellContainer.get(stack).getSpellAtIndex(0);
            if (spellData == null || spellData == SpellData.EMPTY || !spellIds.add(spellData.getSpell().getSpellId())
                    // Stop at duplicate, continuous or recastable spells.
                    || spellData.getSpell().getCastType() == CastType.CONTINUOUS
                    || spellData.getSpell().getRecastCount(spellData.getLevel(), player) > 0) {
                break;
            }
            // combo.effectiveEffect(i) supplies the slot's effect; the spell level comes from the
            // scroll.
            steps.add(new Step(spellData.getSpell(), spellData.getLevel(), combo.effectiveEffect(i), i));
        }
        return steps;
    }

    /**
     * Scans every slot, skipping unreadable ones instead of stopping, and returns the first
     * continuous or recastable spell it finds, or null. Unlike readSteps, it also checks slots
     * that come after a gap.
     */
    private static AbstractSpell findMultiStageSpell(ServerPlayer player, SpellCombo combo) {
        for (int i = 0; i < combo.spellCount(); i++) {
            ItemStack stack = combo.spell(i);
            if (!(stack.m_41720_() instanceof IScroll) || !ISpellContainer.isSpellContainer(stack)) {
                continue;
            }
            SpellData spellData = ISpellContainer.get(stack).getSpellAtIndex(0);
            if (spellData == null || spellData == SpellData.EMPTY) {
                continue;
            }
            AbstractSpell spell = spellData.getSpell();
            if (spell.getCastType() == CastType.CONTINUOUS || spell.getRecastCount(spellData.getLevel(), player) > 0) {
                return spell;
            }
        }
        return null;
    }

    /**
     * Starts the current step in four stages: reset per-step fields, settle the mana cost, apply
     * the step's modifiers, then initiate the cast with CASTING_MARKER. It returns false when the
     * cost check or the initiation fails. Any health-for-mana trade and all step modifiers are
     * undone first, so callers only have to stop the combo.
     */
    private static boolean beginStep(ServerPlayer player, CastState state) {
        Step step = state.current();
        MagicData magic = MagicData.getPlayerMagicData(player);
        // finished, missingCastingTicks and the cost fields still hold the previous step's values,
        // so they are reset before anything reads them.
        state.finished = 0;
        state.missingCastingTicks = 0;
        state.baseManaCost = step.spell.getManaCost(step.level);
        state.specificFailure = false;
        state.manaCostOverride = state.baseManaCost;
        state.overdraw = false;
        state.persistencePrepared = false;

        // Cost preparation runs first so that a failed check leaves no modifiers applied. A
        // failure at this point has not yet changed health or mana.
        if (!prepareStepCost(player, state, magic)) {
            return false;
        }

        applyStepModifiers(player, state);
        // allowInitiation is true only while attemptInitiateCast runs. The finally block resets it
        // even if the call throws, so no other initiation can pass mayInitiate.
        state.allowInitiation = true;
        boolean started;
        try {
            started = step.spell.attemptInitiateCast(ItemStack.f_41583_, step.level, player.m_9236_(),
                    player, CastSource.SPELLBOOK, true, CASTING_MARKER);
        } finally {
            state.allowInitiation = false;
        }
        // If a cast started but did not leave the player casting, castingObserved stays false.
        // onPlayerTick then relies on the finished flag or on its 20-tick grace period.
        state.castingObserved = started && magic.isCasting();
        SpellComboSystem.LOGGER.info(
                "[SpellCombo] begin player={} step={}/{} spell={} level={} effect={} mana={} started={} casting={}",
                player.m_6302_(), state.index + 1, state.steps.size(), step.spell.getSpellId(), step.level,
                step.effect.key(), magic.getMana(), started, magic.isCasting());
        if (!started) {
            rollbackPersistence(player, state, magic);
            clearStepModifiers(player);
            return false;
        }
        return true;
    }

    /**
     * Sets manaCostOverride and overdraw for the step, and may trade health for mana. When the
     * cast uses no mana (the m_7500_ case without CREATIVE_MANA_COST), the mana checks are
     * skipped, but OVERDRAW still sets overdraw so its power bonus applies. It returns false only
     * for AMPLIFY without enough mana or PERSISTENCE without enough health, after showing a
     * message and setting specificFailure.
     */
    private static boolean prepareStepCost(ServerPlayer player, CastState state, MagicData magic) {
        Step step = state.current();
        ComboConfig.Settings settings = ComboConfig.settings();
        boolean consumesMana = !player.m_7500_() || ServerConfigs.CREATIVE_MANA_COST.get();
        if (!consumesMana) {
            state.overdraw = step.effect == ComboEffect.OVERDRAW;
            return true;
        }

        double mana = magic.getMana();
        if (step.effect == ComboEffect.AMPLIFY) {
            // AMPLIFY costs more when fewer than two spells follow it. With 3 steps at index 2,
            // following is 0 and missing is 2. A base of 40 with an extra factor of 0.5 then gives
            // ceil(40 * 2.0) = 80.
            int followingSpells = state.steps.size() - state.index - 1;
            int missingSpells = Math.max(0, 2 - followingSpells);
            state.manaCostOverride = (int) Math.ceil(state.baseManaCost
                    * (1.0 + missingSpells * settings.amplifyMissingSpellExtraMana()));
            // The small epsilon lets a cast pass when float rounding leaves mana a hair below a
            // cost it actually equals.
            if (mana + 1.0e-6 < state.manaCostOverride) {
                state.specificFailure = true;
                player.m_5661_(Component.m_237115_("message.spell_combo_system.amplify_mana_insufficient")
                        .m_130940_(ChatFormatting.RED), true);
                return false;
            }
        } else if (step.effect == ComboEffect.PERSISTENCE && mana < state.baseManaCost) {
            double missingMana = state.baseManaCost - mana;
            double slotDiscount = Math.max(0.0, 1.0 - Math.max(0, step.position)
                    * settings.persistenceSlotDiscount());
            double healthCost = player.m_21233_() * missingMana / settings.persistenceHealthManaDivisor()
                    * slotDiscount;
            // Because the check is <=, the trade can only go ahead when health stays above zero
            // afterwards.
            if (player.m_21223_() <= healthCost) {
                state.specificFailure = true;
                player.m_5661_(Component.m_237115_("message.spell_combo_system.persistence_health_insufficient")
                        .m_130940_(ChatFormatting.RED), true);
                return false;
            }
            // Pre-trade mana and health are saved so rollbackPersistence can undo the trade if
            // initiation then fails.
            state.persistencePrepared = true;
            state.preparedMana = magic.getMana();
            state.preparedHealth = player.m_21223_();
            player.m_21153_((float) (player.m_21223_() - healthCost));
            magic.addMana((float) missingMana);
            PacketDistributor.sendToPlayer(player, new SyncManaPacket(magic));
        } else if (step.effect == ComboEffect.OVERDRAW && mana >= state.baseManaCost) {
            state.overdraw = true;
            double ideal = state.baseManaCost * (1.0 + settings.overdrawExtraMana());
            state.manaCostOverride = (int) Math.ceil(Math.min(mana, ideal));
        }
        return true;
    }

    /**
     * Restores the health and mana saved by prepareStepCost. It does nothing unless a trade was
     * made, and it clears the flag so the restore cannot run twice.
     */
    private static void rollbackPersistence(ServerPlayer player, CastState state, MagicData magic) {
        if (!state.persistencePrepared) {
            return;
        }
        player.m_21153_(state.preparedHealth);
        magic.setMana(state.preparedMana);
        PacketDistributor.sendToPlayer(player, new SyncManaPacket(magic));
        state.persistencePrepared = false;
    }

    /**
     * Rebuilds the current step's modifiers from scratch and sets the per-step values that onHurt
     * reads. It runs once per step, so the AMPLIFY penalty countdown advances by one each step.
     */
    private static void applyStepModifiers(ServerPlayer player, CastState state) {
        clearStepModifiers(player);
        Step step = state.current();
        ComboConfig.Settings settings = ComboConfig.settings();
        double positionMultiplier = settings.positionMultiplier(step.position);
        double magicDamageDelta = 0.0;
        // Each pending AMPLIFY window costs this step one penalty and counts down by one. The list
        // is walked backwards so removing an entry does not skip the next. The window of 2 added
        // below is first seen at the next step, so an AMPLIFY step penalises the two steps after
        // it: 2 becomes 1, then 1 is removed.
        for (int i = state.amplifyPenaltyWindows.size() - 1; i >= 0; i--) {
            magicDamageDelta -= settings.amplifyFollowingDamagePenalty();
            int remaining = state.amplifyPenaltyWindows.get(i) - 1;
            if (remaining <= 0) {
                state.amplifyPenaltyWindows.remove(i);
            } else {
                state.amplifyPenaltyWindows.set(i, remaining);
            }
        }
        if (step.effect == ComboEffect.AMPLIFY) {
            magicDamageDelta += settings.amplifyMagicDamageBonus();
            state.amplifyPenaltyWindows.add(2);
        }
        if (step.effect == ComboEffect.COMBO) {
            magicDamageDelta -= settings.comboMagicDamageReduction() * positionMultiplier;
        }
        // Clamped at zero so stacked penalties cannot make damage negative. For example, a bonus
        // of 0.5 with one penalty of 0.3 gives 1.2.
        state.magicDamageMultiplier = Math.max(0.0, 1.0 + magicDamageDelta);

        // TOUGHNESS covers its own step and the next one. toughnessNext is cleared before it can
        // be set again, so the effect carries only one step unless the next step is also
        // TOUGHNESS.
        boolean inheritedToughness = state.toughnessNext;
        state.toughnessNext = false;
        state.damageReduction = 0.0;
        if (inheritedToughness || step.effect == ComboEffect.TOUGHNESS) {
            state.damageReduction += settings.toughnessDamageReduction();
        }
        if (step.effect == ComboEffect.TOUGHNESS) {
            state.toughnessNext = true;
        }
        if (step.effect == ComboEffect.STEADFAST) {
            state.damageReduction += settings.steadfastReduction() * positionMultiplier;
            // STEADFAST and ENHANCE share WINDOW_SLOW_MODIFIER, and at most one of them applies
            // per step. clearStepModifiers removes it at the start of the next step.
            addModifier(player, Attributes.f_22279_, WINDOW_SLOW_MODIFIER,
                    "Spell combo steadfast slowdown", -settings.steadfastExtraSlowdown(),
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else if (step.effect == ComboEffect.ENHANCE) {
            addModifier(player, Attributes.f_22279_, WINDOW_SLOW_MODIFIER,
                    "Spell combo enhance slowdown", -settings.enhanceExtraSlowdown(),
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
        // Clamped to 0..1, so stacked TOUGHNESS and STEADFAST can at most cancel a hit and never
        // turn it into a negative amount.
        state.damageReduction = Math.min(1.0, Math.max(0.0, state.damageReduction));
        // The INVINCIBLE dodge chance grows with position. At 0.1 per slot, position 3 gives a 30%
        // chance and position 0 gives none, capped at 100%.
        state.dodgeChance = step.effect == ComboEffect.INVINCIBLE
                ? Math.min(1.0, settings.invincibleChancePerSlot() * Math.max(0, step.position)) : 0.0;

        double power = 0.0;
        if (step.effect == ComboEffect.ENHANCE) {
            power += settings.enhancePower() * positionMultiplier;
        }
        if (state.overdraw) {
            power += settings.overdrawPower() * positionMultiplier;
        }
        if (step.effect == ComboEffect.COMBO) {
            power -= settings.comboSpellPowerReduction() * positionMultiplier;
        }
        // The rarity multiplier is a factor, so 1.0 is subtracted to turn it into a MULTIPLY_TOTAL
        // amount; a factor of 1.2 adds 0.2.
        if (settings.rarityPowerEnabled()) {
            power += settings.rarityPowerMultiplier(rarityValue(step.spell, step.level)) - 1.0;
        }
        if (step.effect == ComboEffect.MASTERY) {
            power += settings.masteryPowerPerRarity() * rarityValue(step.spell, step.level);
        }
        // All power sources sum into one modifier, which is added only when the total is non-zero.
        if (power != 0.0) {
            addModifier(player, AttributeRegistry.SPELL_POWER.get(), SPELL_POWER_MODIFIER,
                    "Spell combo power", power, AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
        if (step.effect == ComboEffect.QUICKEN) {
            addModifier(player, AttributeRegistry.CAST_TIME_REDUCTION.get(), CAST_TIME_MODIFIER,
                    "Spell combo cast time", settings.castTimeReduction() * positionMultiplier,
                    AttributeModifier.Operation.ADDITION);
        }
        if (step.effect == ComboEffect.SWIFT) {
            addModifier(player, Attributes.f_22279_, SWIFT_MODIFIER,
                    "Spell combo swift", settings.swiftSpeed(), AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
    }

    /**
     * Removes only the per-step modifiers. The combo slowdown and the rarity modifier are left for
     * stop and clearAllModifiers.
     */
    private static void clearStepModifiers(ServerPlayer player) {
        removeModifier(player, AttributeRegistry.SPELL_POWER.get(), SPELL_POWER_MODIFIER);
        removeModifier(player, AttributeRegistry.CAST_TIME_REDUCTION.get(), CAST_TIME_MODIFIER);
        removeModifier(player, Attributes.f_22279_, SWIFT_MODIFIER);
        removeModifier(player, Attributes.f_22279_, WINDOW_SLOW_MODIFIER);
    }

    /**
     * Drives the combo once per server player tick, in the END phase. It first clears any pending
     * rarity modifier, then stops the combo on the m_21224_ or m_9232_ checks. Otherwise it either
     * counts down the interval between steps or watches the current step's casting state.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Runs before the ACTIVE lookup, so the rarity modifier from a non-combo cast is removed
        // at the next END-phase tick whether or not a combo is running.
        if (PENDING_RARITY_POWER.remove(player.m_20148_()) != null) {
            removeModifier(player, AttributeRegistry.SPELL_POWER.get(), RARITY_POWER_MODIFIER);
        }
        CastState state = ACTIVE.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (player.m_21224_() || player.m_9232_()) {
            stop(player, false, "player unavailable");
            return;
        }

        MagicData magic = MagicData.getPlayerMagicData(player);
        // No casts are allowed during the interval, and any cast that got through is cancelled.
        // When the countdown reaches zero, the combo either completes after its final window or
        // begins the next step.
        if (state.waitTicks > 0) {
            if (magic.isCasting()) {
                cancelUnauthorizedCast(player, state, magic);
            }
            if (--state.waitTicks == 0) {
                if (state.finishing) {
                    stop(player, true, "final effect window completed");
                } else if (!beginStep(player, state)) {
                    stop(player, false, "next step rejected after interval");
                }
            }
            return;
        }

        // While the player is casting, the step is still in progress and the grace counter is
        // reset.
        if (magic.isCasting()) {
            state.castingObserved = true;
            state.missingCastingTicks = 0;
        } else if (state.finished < 0) {
            stop(player, false, "spell cancelled");
        } else if (state.finished > 0 || state.castingObserved) {
            if (state.finished == 0) {
                SpellComboSystem.LOGGER.info(
                        "[SpellCombo] casting transition completed player={} step={}/{} spell={}",
                        player.m_6302_(), state.index + 1, state.steps.size(),
                        state.current().spell.getSpellId());
            }
            finishStep(player, state);
        } else if (++state.missingCastingTicks > 20) {
            stop(player, false, "casting state was never observed");
        }
    }

    /**
     * Pays end-of-step refunds, then schedules the next step or the final window. REFUND and COMBO
     * return a fraction of the base cost scaled by position: base 40, refund 0.25 and multiplier
     * 1.5 give 15 mana. After the last step, finishing is set and one interval passes before stop,
     * so that step's modifiers and damage values last until then. With a zero interval the combo
     * completes at once.
     */
    private static void finishStep(ServerPlayer player, CastState state) {
        Step step = state.current();
        if (step.effect == ComboEffect.REFUND) {
            refundMana(player, state.baseManaCost * ComboConfig.settings().manaRefund()
                    * ComboConfig.settings().positionMultiplier(step.position));
        } else if (step.effect == ComboEffect.COMBO) {
            refundMana(player, state.baseManaCost * ComboConfig.settings().comboManaRefund()
                    * ComboConfig.settings().positionMultiplier(step.position));
        }

        // Cleared so the next step watches its own cast from scratch.
        state.finished = 0;
        state.castingObserved = false;
        int interval = ComboConfig.settings().comboInterval();
        if (state.index + 1 >= state.steps.size()) {
            state.finishing = true;
            state.waitTicks = Math.max(0, interval);
            if (state.waitTicks == 0) {
                stop(player, true, "all steps completed");
            }
            return;
        }

        // The index advances before the FAST check, so FAST shortens the wait before its own step.
        // For example, interval 20 with a reduction of 0.25 gives 15 ticks.
        state.index++;
        if (state.current().effect == ComboEffect.FAST) {
            interval = (int) Math.round(interval * (1.0 - ComboConfig.settings().fastIntervalReduction()));
        }
        state.waitTicks = Math.max(0, interval);
        SpellComboSystem.LOGGER.info("[SpellCombo] interval player={} nextStep={}/{} ticks={}",
                player.m_6302_(), state.index + 1, state.steps.size(), state.waitTicks);
        // With a zero interval, the next step begins in the same tick instead of waiting.
        if (state.waitTicks == 0 && !beginStep(player, state)) {
            stop(player, false, "next step rejected");
        }
    }

    /**
     * Adds mana and sends SyncManaPacket so the player receives the updated mana.
     */
    private static void refundMana(ServerPlayer player, double amount) {
        MagicData magic = MagicData.getPlayerMagicData(player);
        magic.addMana((float) amount);
        PacketDistributor.sendToPlayer(player, new SyncManaPacket(magic));
    }

    /**
     * Returns the spell's rarity value at the given level. It falls back to 5 for a null spell,
     * for a value outside 0..6, and for any runtime exception during the lookup.
     */
    private static int rarityValue(AbstractSpell spell, int level) {
        if (spell == null) {
            return 5;
        }
        try {
            int value = spell.getRarity(level).getValue();
            return value >= 0 && value <= 6 ? value : 5;
        } catch (RuntimeException ignored) {
            return 5;
        }
    }

    /**
     * Removes the combo and every combo modifier except the rarity one. The generic interrupted
     * message is skipped for a completed combo and for failures where prepareStepCost already
     * showed a specific message.
     */
    private static void stop(ServerPlayer player, boolean completed, String reason) {
        CastState stoppedState = ACTIVE.remove(player.m_20148_());
        clearStepModifiers(player);
        removeModifier(player, Attributes.f_22279_, COMBO_SLOW_MODIFIER);
        SpellComboSystem.LOGGER.info("[SpellCombo] stop player={} completed={} reason={}",
                player.m_6302_(), completed, reason);
        if (!completed && (stoppedState == null || !stoppedState.specificFailure)) {
            player.m_5661_(Component.m_237115_("message.spell_combo_system.interrupted")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    /**
     * Runs at HIGHEST priority so it can cancel, ahead of other listeners, a manual cast of
     * another spell, or of the current spell outside beginStep's initiation window.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellPreCast(SpellPreCastEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!mayInitiate(player, event.getSpellId())) {
                event.setCanceled(true);
                SpellComboSystem.LOGGER.info("[SpellCombo] blocked manual pre-cast player={} spell={}",
                        player.m_6302_(), event.getSpellId());
            }
        }
    }

    /**
     * For the current step cast with the marker, replaces the mana cost with manaCostOverride: the
     * AMPLIFY or OVERDRAW cost, otherwise the base cost. For casts outside any combo, adds the
     * rarity power modifier and marks it in PENDING_RARITY_POWER for removal at the next tick end.
     * A player in a combo who casts anything else gets neither.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellCast(SpellOnCastEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CastState state = ACTIVE.get(player.m_20148_());
        if (state != null && state.current().spell.getSpellId().equals(event.getSpellId())
                && CASTING_MARKER.equals(MagicData.getPlayerMagicData(player).getCastingEquipmentSlot())) {
            event.setManaCost(state.manaCostOverride);
            return;
        }
        if (state == null && ComboConfig.settings().rarityPowerEnabled()) {
            double power = ComboConfig.settings().rarityPowerMultiplier(
                    rarityValue(SpellRegistry.getSpell(event.getSpellId()), event.getSpellLevel())) - 1.0;
            if (power != 0.0) {
                addModifier(player, AttributeRegistry.SPELL_POWER.get(), RARITY_POWER_MODIFIER,
                        "Spell rarity power", power, AttributeModifier.Operation.MULTIPLY_TOTAL);
                PENDING_RARITY_POWER.put(player.m_20148_(), 1);
            }
        }
    }

    /**
     * Runs at LOWEST priority, after onSpellCast, so the cost seen here already includes any combo
     * override. Mana spent on a combo step is weighted by comboCastPointExperienceMultiplier, and
     * other casts count at face value. Zero-cost casts, and the m_7500_ case without
     * CREATIVE_MANA_COST, add no progress.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onManaSpent(SpellOnCastEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getManaCost() <= 0
                || !ComboConfig.settings().comboPointManaGrowth()) {
            return;
        }
        if (player.m_7500_() && !ServerConfigs.CREATIVE_MANA_COST.get()) {
            return;
        }
        CastState state = ACTIVE.get(player.m_20148_());
        MagicData magic = MagicData.getPlayerMagicData(player);
        boolean comboCast = state != null && state.current().spell.getSpellId().equals(event.getSpellId())
                && CASTING_MARKER.equals(magic.getCastingEquipmentSlot());
        double experienceMana = event.getManaCost() * (comboCast
                ? ComboConfig.settings().comboCastPointExperienceMultiplier() : 1.0);
        addComboPointProgress(player, experienceMana);
    }

    /**
     * RECOVER shortens the current step's cooldown by a position-scaled fraction. For example,
     * cooldown 100, reduction 0.2 and multiplier 1.5 give round(100 * 0.7) = 70. The result is
     * clamped at zero for total reductions above 1.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCooldown(SpellCooldownAddedEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CastState state = ACTIVE.get(player.m_20148_());
        if (state != null && state.current().spell == event.getSpell()
                && state.current().effect == ComboEffect.RECOVER) {
            double reduction = ComboConfig.settings().cooldownReduction()
                    * ComboConfig.settings().positionMultiplier(state.current().position);
            event.setEffectiveCooldown(Math.max(0, (int) Math.round(
                    event.getEffectiveCooldown() * (1.0 - reduction))));
        }
    }

    /**
     * First scales tagged magic damage dealt by a player in a combo by that player's
     * magicDamageMultiplier. Then, if the target is a player in a combo, either the dodge roll
     * cancels the hit or the damage reduction lowers it; both never apply to the same hit. The
     * attacker scaling runs first, so the target's reduction applies to the already scaled amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && event.getSource().m_269533_(MAGIC_DAMAGE)) {
            CastState attackerState = ACTIVE.get(attacker.m_20148_());
            if (attackerState != null) {
                event.setAmount((float) (event.getAmount() * attackerState.magicDamageMultiplier));
            }
        }
        if (!(event.getEntity() instanceof ServerPlayer victim)) {
            return;
        }
        CastState victimState = ACTIVE.get(victim.m_20148_());
        if (victimState == null) {
            return;
        }
        if (victimState.dodgeChance > 0.0 && victim.m_217043_().m_188500_() < victimState.dodgeChance) {
            event.setCanceled(true);
        } else if (victimState.damageReduction > 0.0) {
            event.setAmount((float) (event.getAmount() * (1.0 - victimState.damageReduction)));
        }
    }

    /**
     * Adds one tooltip line for each non-empty spell in a scroll whose rarity multiplier differs
     * from 1; a multiplier of 1.15 shows as 15.0%. Locale.ROOT keeps the decimal point fixed
     * whatever the default locale is.
     */
    @SubscribeEvent
    public static void onScrollTooltip(ItemTooltipEvent event) {
        ComboConfig.Settings settings = ComboConfig.settings();
        ItemStack stack = event.getItemStack();
        if (!settings.rarityPowerEnabled() || !(stack.m_41720_() instanceof IScroll)
                || !ISpellContainer.isSpellContainer(stack)) {
            return;
        }
        ISpellContainer container = ISpellContainer.get(stack);
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getMaxSpellCount(); i++) {
            SpellData data = container.getSpellAtIndex(i);
            if (data == null || data == SpellData.EMPTY) {
                continue;
            }
            int rarity = rarityValue(data.getSpell(), data.getLevel());
            double multiplier = settings.rarityPowerMultiplier(rarity);
            if (Math.abs(multiplier - 1.0) < 1.0e-9) {
                continue;
            }
            event.getToolTip().add(Component.m_237110_("tooltip.spell_combo_system.rarity_power",
                            rarity, String.format(Locale.ROOT, "%.1f%%", (multiplier - 1.0) * 100.0))
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    /**
     * Restores saved combo points. If nothing was restored and the initial grant has not been
     * recorded, it sets the configured initial points and records the grant in the PlayerPersisted
     * compound. The compound is then written back under the same key, and the current value is
     * saved.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean restored = ComboPointAttribute.restore(player);
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        if (!restored && !persistent.m_128471_(INITIAL_POINTS_APPLIED_TAG)) {
            ComboPointAttribute.set(player, ComboConfig.settings().initialComboPoints());
            persistent.m_128379_(INITIAL_POINTS_APPLIED_TAG, true);
        }
        player.getPersistentData().m_128365_("PlayerPersisted", persistent);
        ComboPointAttribute.save(player);
    }

    /**
     * Saves the player's points and drops all combo state directly instead of calling stop, so no
     * interrupted message goes to a player who is leaving.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ComboPointAttribute.save(player);
        ACTIVE.remove(player.m_20148_());
        PENDING_RARITY_POWER.remove(player.m_20148_());
        clearAllModifiers(player);
    }

    /**
     * Acts only on a running combo; stop clears its modifiers.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
            stop(player, false, "dimension changed");
        }
    }

    /**
     * Drops the new entity's combo state without calling stop. Combo points are copied only when
     * both entities are server players, while combo modifiers are cleared on whichever entities
     * are server players so none carry over.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        ACTIVE.remove(event.getEntity().m_20148_());
        if (event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer player) {
            ComboPointAttribute.copy(original, player);
            clearAllModifiers(original);
            clearAllModifiers(player);
        } else {
            if (event.getOriginal() instanceof ServerPlayer original) {
                clearAllModifiers(original);
            }
            if (event.getEntity() instanceof ServerPlayer player) {
                clearAllModifiers(player);
            }
        }
    }

    /**
     * Computes a one-time slowdown from the combo's size: a base amount, plus an amount per spell
     * after the first, plus an amount per effect on slots after the first. Example: 3 steps, two
     * later effects, and 0.1 for the base and 0.05 for each other factor give 0.1 + 0.1 + 0.1 =
     * 0.3. The total is clamped to 0..1 and applied as a negative MULTIPLY_TOTAL.
     */
    private static void applyComboSlowdown(ServerPlayer player, CastState state) {
        int additionalSpells = Math.max(0, state.steps.size() - 1);
        int effects = 0;
        for (Step step : state.steps) {
            if (step.position > 0 && step.effect != ComboEffect.NONE) {
                effects++;
            }
        }
        ComboConfig.Settings settings = ComboConfig.settings();
        double slowdown = settings.comboSlowdown()
                + additionalSpells * settings.comboSlowdownPerSpell()
                + effects * settings.comboSlowdownPerEffect();
        state.slowdown = Math.min(1.0, Math.max(0.0, slowdown));
        addModifier(player, Attributes.f_22279_, COMBO_SLOW_MODIFIER,
                "Spell combo slowdown", -state.slowdown, AttributeModifier.Operation.MULTIPLY_TOTAL);
        SpellComboSystem.LOGGER.info(
                "[SpellCombo] slowdown player={} base={} spells={} effects={} total={}",
                player.m_6302_(), settings.comboSlowdown(), additionalSpells, effects, state.slowdown);
    }

    /**
     * Converts spent mana into combo-point progress one level at a time, up to 16. With scaling
     * on, the rate is comboPointPerMana divided by nextLevel raised to the exponent. Example: from
     * 2.5 at 0.1 per mana and exponent 1, level 3 needs 0.5 / (0.1 / 3) = 15 mana. With 20 mana
     * the value reaches 3, and the remaining 5 mana adds 5 * 0.025 = 0.125, ending at 3.125. Each
     * level crossed is announced.
     */
    private static void addComboPointProgress(ServerPlayer player, double manaSpent) {
        ComboConfig.Settings settings = ComboConfig.settings();
        if (settings.comboPointPerMana() <= 0.0) {
            return;
        }
        double value = ComboPointAttribute.get(player);
        // Values within rounding distance of 16 count as maxed.
        if (value >= 15.999999999) {
            return;
        }
        double remainingMana = manaSpent;
        while (remainingMana > 0.0 && value < 16.0) {
            // The epsilon makes a value like 2.9999999999 count as level 3, so the next target is
            // 4.
            int nextLevel = Math.min(16, (int) Math.floor(value + 1.0e-9) + 1);
            double multiplier = settings.comboPointLevelScaling()
                    ? Math.pow(nextLevel, settings.comboPointLevelExponent()) : 1.0;
            double progressPerMana = settings.comboPointPerMana() / Math.max(1.0e-12, multiplier);
            double manaNeeded = (nextLevel - value) / progressPerMana;
            // The epsilon lets an amount that is just enough finish the level instead of leaving a
            // tiny gap.
            if (remainingMana + 1.0e-9 >= manaNeeded) {
                remainingMana -= manaNeeded;
                value = nextLevel;
                announceComboPointLevel(player, nextLevel);
            } else {
                value += remainingMana * progressPerMana;
                remainingMana = 0.0;
            }
        }
        ComboPointAttribute.set(player, value);
    }

    private static void announceComboPointLevel(ServerPlayer player, int level) {
        Component message = Component.m_237110_("message.spell_combo_system.combo_point_level_up",
                player.m_6302_(), level).m_130938_(style -> style.m_131148_(TextColor.m_131266_(0x3399FF)));
        player.m_213846_(message);
    }

    /**
     * Cancels a cast made during an interval. suppressCompletion makes onSpellFinished ignore any
     * report raised while the cast is cancelled. The finally block then clears the flag and resets
     * finished and castingObserved, so the stray cast cannot count toward the next step.
     */
    private static void cancelUnauthorizedCast(ServerPlayer player, CastState state, MagicData magic) {
        SpellComboSystem.LOGGER.info(
                "[SpellCombo] cancelling unauthorized cast during interval player={} spell={}",
                player.m_6302_(), magic.getCastingSpellId());
        state.suppressCompletion = true;
        try {
            Utils.serverSideCancelCast(player);
        } finally {
            state.suppressCompletion = false;
            state.finished = 0;
            state.castingObserved = false;
        }
    }

    /**
     * Removes every modifier this class adds, including the rarity one, and drops the player's
     * pending rarity entry.
     */
    private static void clearAllModifiers(ServerPlayer player) {
        clearStepModifiers(player);
        removeModifier(player, Attributes.f_22279_, COMBO_SLOW_MODIFIER);
        removeModifier(player, AttributeRegistry.SPELL_POWER.get(), RARITY_POWER_MODIFIER);
        PENDING_RARITY_POWER.remove(player.m_20148_());
    }

    /**
     * Removes any modifier with the same id before adding, so each id appears at most once and a
     * new amount replaces the old one. It does nothing if the player lacks the attribute.
     */
    private static void addModifier(ServerPlayer player, Attribute attribute, UUID id,
                                    String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        instance.m_22120_(id);
        instance.m_22118_(new AttributeModifier(id, name, amount, operation));
    }

    private static void removeModifier(ServerPlayer player, Attribute attribute, UUID id) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(id);
        }
    }

    /**
     * One combo entry: the spell, its level from the scroll, the slot's effect, and the slot
     * position used by position multipliers and discounts.
     */
    private record Step(AbstractSpell spell, int level, ComboEffect effect, int position) {
    }

    /**
     * Mutable progress of one running combo. index selects the current step; the other fields are
     * either reset per step or carried between steps as noted.
     */
    private static final class CastState {
        private final List<Step> steps;
        private int index;
        /**
         * 0 while the step is pending, 1 when onSpellFinished reported completion, -1 for
         * cancellation.
         */
        private int finished;
        /**
         * Ticks spent with neither casting nor a finish report; the combo stops once this exceeds
         * 20.
         */
        private int missingCastingTicks;
        private int baseManaCost;
        /**
         * Cost given to the spell by onSpellCast; it equals baseManaCost unless AMPLIFY or
         * OVERDRAW changed it.
         */
        private int manaCostOverride;
        private boolean allowInitiation;
        private boolean overdraw;
        /**
         * Whether the current step has been seen casting; lets a step finish when casting ends
         * without a report.
         */
        private boolean castingObserved;
        private boolean suppressCompletion;
        private boolean persistencePrepared;
        /**
         * Set when a specific failure message has been shown, so stop skips the generic one.
         */
        private boolean specificFailure;
        /**
         * True during the final interval after the last step; when the countdown reaches zero, the
         * combo completes instead of beginning a step.
         */
        private boolean finishing;
        /**
         * Carries the TOUGHNESS reduction into the following step.
         */
        private boolean toughnessNext;
        private float preparedMana;
        private float preparedHealth;
        private double slowdown;
        private double magicDamageMultiplier = 1.0;
        private double damageReduction;
        private double dodgeChance;
        /**
         * Ticks left before the next step or the end; while positive, casts are cancelled.
         */
        private int waitTicks;
        /**
         * Steps remaining for each pending AMPLIFY penalty; each entry costs every later step one
         * penalty until it runs out.
         */
        private final List<Integer> amplifyPenaltyWindows = new ArrayList<>();

        private CastState(List<Step> steps) {
            this.steps = steps;
        }

        /**
         * finishStep never moves index past the last step, so this lookup stays in range.
         */
        private Step current() {
            return steps.get(index);
        }
    }
}
