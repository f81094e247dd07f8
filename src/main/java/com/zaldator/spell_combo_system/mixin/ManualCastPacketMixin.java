/*
 * Puts one guard on both the CastPacket and the QuickCastPacket handlers. When
 * ComboCastController.isActive holds for the sender, the packet is marked handled and handle
 * returns true at its head, so the cast request is dropped. A null sender, or one without an
 * active combo, leaves both handlers unchanged.
 */
package com.zaldator.spell_combo_system.mixin;

import com.zaldator.spell_combo_system.casting.ComboCastController;

import io.redspace.ironsspellbooks.network.casting.CastPacket;
import io.redspace.ironsspellbooks.network.casting.QuickCastPacket;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = {CastPacket.class, QuickCastPacket.class}, remap = false)
public abstract class ManualCastPacketMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void spellComboSystem$blockManualCastPackets(
            final Supplier<NetworkEvent.Context> supplier,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        final NetworkEvent.Context context = supplier.get();
        final ServerPlayer player = context.getSender();
        if (player == null || !ComboCastController.isActive(player)) return;
        // Returning true ends handle before its body, so nothing in the packet is acted on.
        context.setPacketHandled(true);
        cir.setReturnValue(true);
    }
}
