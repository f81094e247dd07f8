// Stand-in for the spell mod's ClientMagicData (io.redspace.ironsspellbooks.player): the client's copy of its mana and cooldowns.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

public final class ClientMagicData {
    private static PlayerCooldowns cooldowns = new PlayerCooldowns();
    private static float mana = MagicData.MAX_MANA;

    private ClientMagicData() {
    }

    public static PlayerCooldowns getCooldowns() {
        return cooldowns;
    }

    public static void setCooldowns(PlayerCooldowns value) {
        cooldowns = value;
    }

    public static float getMana() {
        return mana;
    }

    public static void setMana(float value) {
        mana = value;
    }
}
