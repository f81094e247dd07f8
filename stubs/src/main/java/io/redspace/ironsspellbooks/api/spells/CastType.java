// Stand-in for the spell mod's CastType (io.redspace.ironsspellbooks.api.spells).
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    NONE, INSTANT, LONG, CONTINUOUS
}
