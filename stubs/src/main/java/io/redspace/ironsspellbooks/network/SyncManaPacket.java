// Stand-in for the spell mod's SyncManaPacket (io.redspace.ironsspellbooks.network): the player's mana, to the client.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.player.ClientMagicData;

public class SyncManaPacket {
    private final float mana;

    public SyncManaPacket(MagicData data) {
        mana = data.getMana();
    }

    /** Runs on the client. */
    public void handle() {
        ClientMagicData.setMana(mana);
    }
}
