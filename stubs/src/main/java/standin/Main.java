// Stand-in for the Minecraft launcher: starts the game with one player and reads console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    /** Console lines by their first word; the arguments follow it. */
    public static final Map<String, Line> LINES = new LinkedHashMap<>();
    /** Parts of the status line, each from the player on the server. */
    public static final List<Function<ServerPlayer, String>> STATUS = new ArrayList<>();

    private Main() {
    }

    public interface Line {
        void run(Game game, String[] args) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        Game game = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                run(game, line.trim());
            }
        }
    }

    public static Game start(Path gameDir) {
        Game game = Game.start(gameDir, "Steve");
        LINES.put("console", (g, a) -> g.command(null, String.join(" ", a)));
        LINES.put("op", (g, a) -> g.player.permissionLevel = 4);
        LINES.put("deop", (g, a) -> g.player.permissionLevel = 0);
        LINES.put("join", (g, a) -> g.login(a[0], false));
        LINES.put("tick", (g, a) -> {
            for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) g.tick();
        });
        LINES.put("kill", (g, a) -> {
            g.player.m_21153_(0.0F);
            g.tick();
        });
        LINES.put("relog", (g, a) -> {
            String name = g.player.m_6302_();
            g.logout(g.player);
            g.login(name, true);
        });
        LINES.put("gamemode", (g, a) -> g.player.creative = a[0].equals("creative"));
        LINES.put("hurt", (g, a) -> {
            ResourceLocation type = new ResourceLocation(a.length > 1 ? a[1] : "minecraft:generic");
            float before = g.player.m_21223_();
            g.player.hurt(new DamageSource(new DamageType(type), null), Float.parseFloat(a[0]));
            Game.print("took " + (before - g.player.m_21223_()) + " damage");
        });
        LINES.put("dimension", (g, a) -> g.changeDimension(g.player));
        LINES.put("tooltip", (g, a) -> {
            ItemStack stack = g.clientPlayer.getInventory().m_8020_(Integer.parseInt(a[0]));
            stack.getTooltipLines(g.clientPlayer).forEach(line -> Game.print("  " + line.getString()));
        });
        LINES.put("status", (g, a) -> {
            StringBuilder status = new StringBuilder();
            for (Function<ServerPlayer, String> part : STATUS) status.append(part.apply(g.player)).append("; ");
            Game.print(status.substring(0, Math.max(0, status.length() - 2)));
        });
        STATUS.add(p -> "health " + p.m_21223_() + "/" + p.m_21233_());
        STATUS.add(p -> "combo points " + value(p, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("spell_combo_system", "spell_combo_points"))));
        STATUS.add(p -> "movement speed " + value(p, Attributes.f_22279_));
        SpellHost.installConsole();
        ClientHost.installConsole();
        STATUS.add(p -> "dummy health " + game.dummy.m_21223_());
        return game;
    }

    public static String value(ServerPlayer player, Attribute attribute) {
        AttributeInstance instance = attribute == null ? null : player.m_21051_(attribute);
        return instance == null ? "none" : String.format(java.util.Locale.ROOT, "%.4f", instance.m_22135_()).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** Runs one console line. */
    public static void run(Game game, String line) {
        try {
            if (line.startsWith("/")) {
                game.command(game.player, line.substring(1));
                return;
            }
            String[] words = line.split("\\s+");
            Line handler = LINES.get(words[0]);
            if (handler == null) Game.print("Unknown line: " + words[0] + " (known: " + String.join(", ", LINES.keySet()) + ")");
            else handler.run(game, java.util.Arrays.copyOfRange(words, 1, words.length));
            game.syncClient();
        } catch (Exception e) {
            Game.print("Error: " + e);
        }
    }
}
