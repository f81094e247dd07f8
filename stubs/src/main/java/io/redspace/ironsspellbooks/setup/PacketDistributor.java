// Stand-in for the spell mod's PacketDistributor (io.redspace.ironsspellbooks.setup): packets to one player's client.
package io.redspace.ironsspellbooks.setup;

import io.redspace.ironsspellbooks.network.SyncManaPacket;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Only the player who has the client gets it. */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        if (player == Game.server().player && packet instanceof SyncManaPacket sync) sync.handle();
    }
}
