/*
 * Drops cancel-cast packets while ComboCastController.isActive holds for the sender. The packet is
 * marked handled and handle returns true before its own body runs. Packets with no sender, or from
 * players without an active combo, fall through to the normal handler.
 */
package com.zaldator.spell_combo_system.mixin;

import com.zaldator.spell_combo_system.casting.ComboCastController;

import io.redspace.ironsspellbooks.network.casting.CancelCastPacket;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CancelCastPacket.class, remap = false)
public abstract class CancelCastPacketMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void spellComboSystem$blockPlayerCancellation(
            final Supplier<NetworkEvent.Context> supplier,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        final NetworkEvent.Context context = supplier.get();
        final ServerPlayer player = context.getSender();
        if (player == null || !ComboCastController.isActive(player)) return;
        // Marking the packet handled and returning true makes it count as processed although none
        // of its body ran.
        context.setPacketHandled(true);
        cir.setReturnValue(true);
    }
}
