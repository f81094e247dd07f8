// Stand-in for the spell mod's SpellData (io.redspace.ironsspellbooks.api.spells): a spell and its level.
package io.redspace.ironsspellbooks.api.spells;

public final class SpellData {
    public static final SpellData EMPTY = new SpellData(null, 0);

    private final AbstractSpell spell;
    private final int level;

    public SpellData(AbstractSpell spell, int level) {
        this.spell = spell;
        this.level = level;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getLevel() {
        return level;
    }
}
