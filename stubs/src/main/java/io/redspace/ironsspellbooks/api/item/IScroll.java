// Stand-in for the spell mod's IScroll (io.redspace.ironsspellbooks.api.item): marks scroll items.
package io.redspace.ironsspellbooks.api.item;

public interface IScroll {
}
