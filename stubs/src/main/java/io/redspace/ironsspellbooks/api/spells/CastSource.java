// Stand-in for the spell mod's CastSource (io.redspace.ironsspellbooks.api.spells): where a cast comes from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK, SCROLL
}
