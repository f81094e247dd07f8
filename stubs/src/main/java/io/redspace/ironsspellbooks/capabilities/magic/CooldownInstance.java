// Stand-in for the spell mod's CooldownInstance (io.redspace.ironsspellbooks.capabilities.magic): one spell's cooldown.
package io.redspace.ironsspellbooks.capabilities.magic;

public class CooldownInstance {
    private final int total;
    private int remaining;

    public CooldownInstance(int total, int remaining) {
        this.total = total;
        this.remaining = remaining;
    }

    public int getSpellCooldown() {
        return total;
    }

    public int getCooldownRemaining() {
        return remaining;
    }

    /** Remaining over total, 1 when just started. */
    public float getCooldownPercent() {
        return remaining / (float) total;
    }

    public int decrement() {
        return --remaining;
    }
}
