// Stand-in for the spell mod's own setup: its attributes, scroll item, server config, casting tick, client sync and console lines.
package standin;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.network.casting.CancelCastPacket;
import io.redspace.ironsspellbooks.network.casting.CastPacket;
import io.redspace.ironsspellbooks.network.casting.QuickCastPacket;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Wires the spell mod into the test game: init adds the two spell attributes to
 * EntityType.f_20532_, registers the scroll item and server config, and hooks each player's
 * MagicData into the server tick and client sync; installConsole adds commands that give scrolls,
 * pick a slot, send cast, quick-cast or cancel packets, or set mana, plus status lines for mana,
 * casting, cooldowns and both attributes.
 */
public final class SpellHost {
    private SpellHost() {
    }

    /** Runs inside Game.start, before the mods are built and before any player exists. */
    static void init() {
        EntityType.f_20532_.attributes.add(AttributeRegistry.SPELL_POWER.get());
        EntityType.f_20532_.attributes.add(AttributeRegistry.CAST_TIME_REDUCTION.get());
        ForgeRegistries.ITEMS.register(new ResourceLocation("irons_spellbooks", "scroll"), Scroll.ITEM);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfigs.SPEC, "irons_spellbooks-server.toml");
        Game.server().playerTickers.add(player -> MagicData.getPlayerMagicData(player).tick(player));
        Game.server().clientSyncers.add(player -> {
            MagicData magic = MagicData.getPlayerMagicData(player);
            ClientMagicData.setMana(magic.getMana());
            magic.getPlayerCooldowns().syncToPlayer(player);
        });
    }

    static void installConsole() {
        Main.LINES.put("give", (g, a) -> {
            AbstractSpell spell = SpellRegistry.getSpell(a[0].contains(":") ? a[0] : "irons_spellbooks:" + a[0]);
            int level = Integer.parseInt(a[1]);
            if (spell == null || level < 1 || level > spell.getMaxLevel()) {
                Game.print("Unknown spell or level: " + a[0] + " " + level + " (spells: " + SpellRegistry.getSpells().stream()
                        .map(s -> s.getSpellId() + " 1-" + s.getMaxLevel()).collect(Collectors.joining(", ")) + ")");
                return;
            }
            ItemStack stack = Scroll.of(spell, level, a.length > 2 ? Integer.parseInt(a[2]) : 1);
            Game.print("Gave " + stack);
            g.player.getInventory().add(stack);
        });
        Main.LINES.put("select", (g, a) -> g.player.getInventory().selected = Integer.parseInt(a[0]));
        Main.LINES.put("cast", (g, a) -> new CastPacket().handle(() -> new NetworkEvent.Context(Game.server().player)));
        Main.LINES.put("quickcast", (g, a) -> new QuickCastPacket(Integer.parseInt(a[0]))
                .handle(() -> new NetworkEvent.Context(Game.server().player)));
        Main.LINES.put("cancel", (g, a) -> new CancelCastPacket().handle(() -> new NetworkEvent.Context(Game.server().player)));
        Main.LINES.put("mana", (g, a) -> MagicData.getPlayerMagicData(g.player).setMana(Float.parseFloat(a[0])));
        Main.STATUS.add(p -> "mana " + MagicData.getPlayerMagicData(p).getMana());
        Main.STATUS.add(p -> {
            MagicData magic = MagicData.getPlayerMagicData(p);
            return magic.isCasting() ? "casting " + name(magic.getCastingSpellId()) + " (" + magic.getCastDurationRemaining()
                    + " ticks left)" : "casting idle";
        });
        Main.STATUS.add(p -> "cooldowns " + MagicData.getPlayerMagicData(p).getPlayerCooldowns().getSpellCooldowns().entrySet()
                .stream().map(e -> name(e.getKey()) + ": " + e.getValue().getCooldownRemaining())
                .collect(Collectors.collectingAndThen(Collectors.joining(", "), s -> s.isEmpty() ? "none" : s)));
        Main.STATUS.add(p -> "spell power " + Main.value(p, AttributeRegistry.SPELL_POWER.get()));
        Main.STATUS.add(p -> "cast time reduction " + Main.value(p, AttributeRegistry.CAST_TIME_REDUCTION.get()));
    }

    private static String name(String spellId) {
        return spellId.substring(spellId.indexOf(':') + 1);
    }
}
