/*
 * Hooks four points of AbstractSpell so that ComboCastController decides which spells may run and
 * learns when they end. At the head of attemptInitiateCast and castSpell it asks mayInitiate and
 * mayExecute and aborts the call if refused. At the tail of a castSpell with finalCast set, and at
 * the head of onServerCastComplete, it reports the spell as finished, passing the cancelled flag
 * in the latter case. Casting this to AbstractSpell works because the mixin targets that class.
 */
package com.zaldator.spell_combo_system.mixin;

import com.zaldator.spell_combo_system.casting.ComboCastController;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractSpell.class, remap = false)
public abstract class AbstractSpellMixin {

    @Inject(method = "attemptInitiateCast", at = @At("HEAD"), cancellable = true)
    private void spellComboSystem$blockManualCast(
            final ItemStack stack,
            final int level,
            final Level world,
            final Player player,
            final CastSource source,
            final boolean triggerCooldown,
            final String equipmentSlot,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        // Only server players are checked. A refusal makes attemptInitiateCast return false
        // without running its body.
        if (player instanceof ServerPlayer serverPlayer && !ComboCastController.mayInitiate(serverPlayer, (AbstractSpell) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "castSpell", at = @At("HEAD"), cancellable = true)
    private void spellComboSystem$blockUnauthorizedExecution(
            final Level world,
            final int level,
            final ServerPlayer player,
            final CastSource source,
            final boolean finalCast,
            final CallbackInfo ci
    ) {
        // Cancelling at HEAD skips the whole castSpell body.
        if (!ComboCastController.mayExecute(player, (AbstractSpell) (Object) this)) ci.cancel();
    }

    @Inject(method = "castSpell", at = @At("TAIL"))
    private void spellComboSystem$recordCompletion(
            final Level world,
            final int level,
            final ServerPlayer player,
            final CastSource source,
            final boolean finalCast,
            final CallbackInfo ci
    ) {
        // Only a call with finalCast set is reported, and it is reported as not cancelled.
        if (finalCast) ComboCastController.onSpellFinished(player, (AbstractSpell) (Object) this, false);
    }

    @Inject(method = "onServerCastComplete", at = @At("HEAD"))
    private void spellComboSystem$recordCancellation(
            final Level world,
            final int level,
            final LivingEntity caster,
            final MagicData playerMagicData,
            final boolean cancelled,
            final CallbackInfo ci
    ) {
        // Runs before the original body and reports only player casters, with the cancelled flag
        // as given.
        if (caster instanceof ServerPlayer player) ComboCastController.onSpellFinished(player, (AbstractSpell) (Object) this, cancelled);
    }
}
