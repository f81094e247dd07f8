// Stand-in for the spell mod's Utils (io.redspace.ironsspellbooks.api.util): the server's cast and cancel entry points.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Utils {
    private Utils() {
    }

    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData magic = MagicData.getPlayerMagicData(player);
        if (magic.isCasting()) {
            SpellRegistry.getSpell(magic.getCastingSpellId())
                    .onServerCastComplete(player.m_9236_(), magic.getCastingSpellLevel(), player, magic, true);
        }
    }

    /** Casts the scroll in the main hand. */
    public static boolean serverSideInitiateCast(ServerPlayer player) {
        return castScroll(player, player.getInventory().getSelected(), "mainhand");
    }

    /** Casts the scroll in the given hotbar slot. */
    public static boolean serverSideInitiateQuickCast(ServerPlayer player, int slot) {
        return castScroll(player, player.getInventory().m_8020_(slot), "hotbar");
    }

    private static boolean castScroll(ServerPlayer player, ItemStack stack, String slot) {
        if (!(stack.m_41720_() instanceof IScroll) || !ISpellContainer.isSpellContainer(stack)) return false;
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data != SpellData.EMPTY && data.getSpell().attemptInitiateCast(stack, data.getLevel(), player.m_9236_(),
                player, CastSource.SCROLL, true, slot);
    }
}
