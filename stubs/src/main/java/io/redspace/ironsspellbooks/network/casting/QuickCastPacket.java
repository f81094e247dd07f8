// Stand-in for the spell mod's QuickCastPacket (io.redspace.ironsspellbooks.network.casting): a quick cast slot, to the server.
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

public class QuickCastPacket {
    private final int slot;

    public QuickCastPacket(int slot) {
        this.slot = slot;
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> Utils.serverSideInitiateQuickCast(context.getSender(), slot));
        context.setPacketHandled(true);
        return true;
    }
}
