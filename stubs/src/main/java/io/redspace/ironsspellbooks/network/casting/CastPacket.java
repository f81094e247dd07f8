// Stand-in for the spell mod's CastPacket (io.redspace.ironsspellbooks.network.casting): the cast key, to the server.
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

public class CastPacket {
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> Utils.serverSideInitiateCast(context.getSender()));
        context.setPacketHandled(true);
        return true;
    }
}
