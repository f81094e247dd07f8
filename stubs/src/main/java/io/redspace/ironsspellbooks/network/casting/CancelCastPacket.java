// Stand-in for the spell mod's CancelCastPacket (io.redspace.ironsspellbooks.network.casting): cancel the cast, to the server.
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

public class CancelCastPacket {
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> Utils.serverSideCancelCast(context.getSender()));
        context.setPacketHandled(true);
        return true;
    }
}
