/*
 * Stops Utils.serverSideInitiateCast and serverSideInitiateQuickCast at their head with a false
 * result whenever ComboCastController.isActive holds for the player. Neither a normal nor a quick
 * cast can start through these paths during a combo, and otherwise both run unchanged.
 */
package com.zaldator.spell_combo_system.mixin;

import com.zaldator.spell_combo_system.casting.ComboCastController;

import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Utils.class, remap = false)
public abstract class ServerCastUtilMixin {

    @Inject(method = "serverSideInitiateCast", at = @At("HEAD"), cancellable = true)
    private static void spellComboSystem$blockNormalCast(
            final ServerPlayer player,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        if (ComboCastController.isActive(player)) cir.setReturnValue(false);
    }

    @Inject(method = "serverSideInitiateQuickCast", at = @At("HEAD"), cancellable = true)
    private static void spellComboSystem$blockQuickCast(
            final ServerPlayer player,
            final int quickCastSlot,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        // The quick-cast slot is never looked at, so every slot is blocked alike.
        if (ComboCastController.isActive(player)) cir.setReturnValue(false);
    }
}
