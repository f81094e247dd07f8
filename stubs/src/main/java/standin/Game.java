// Stand-in for the Minecraft integrated server and its link to the one client: players, levels, ticks and sync.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class Game {
    private static Game server;

    public final Path gameDir;
    public final Level overworld = new Level(false, "overworld");
    public final Level nether = new Level(false, "the_nether");
    public final Level clientLevel = new Level(true, "overworld");
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** Run for each player between the START and END phases of its tick. */
    public final List<Consumer<ServerPlayer>> playerTickers = new ArrayList<>();
    /** Run after each server change, to bring the client's copy of the player up to date. */
    public final List<Consumer<ServerPlayer>> clientSyncers = new ArrayList<>();
    /** Everything printed, for tests to read. */
    public final List<String> log = new ArrayList<>();
    public final LivingEntity dummy = new LivingEntity(EntityType.DUMMY, overworld, "Dummy", UUID.randomUUID());
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, Saved> saved = new HashMap<>();
    /** The player who has the client, and the client's copy of it. */
    public ServerPlayer player;
    public LocalPlayer clientPlayer;
    private int containerId;

    private Game(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static Game server() {
        return server;
    }

    /** Loads the mods into a new game in gameDir and logs the client's player in. */
    public static Game start(Path gameDir, String playerName) {
        server = new Game(gameDir);
        Loader.load(server);
        server.dummy.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).m_22100_(1000.0);
        server.dummy.m_21153_(1000.0F);
        server.login(playerName, true);
        return server;
    }

    public static void print(String line) {
        server.log.add(line);
        System.out.println(line);
    }

    public static void message(ServerPlayer to, String kind, Component message) {
        print("[" + kind + (to == server.player ? "" : " to " + to.m_6302_()) + "] " + message.getString());
    }

    public ServerPlayer player(String name) {
        return players.get(name);
    }

    public ServerPlayer login(String name, boolean withClient) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer serverPlayer = new ServerPlayer(overworld, name, uuid);
        Saved old = saved.remove(uuid);
        if (old != null) old.restore(serverPlayer);
        else serverPlayer.permissionLevel = withClient ? 4 : 0;
        players.put(name, serverPlayer);
        if (withClient) {
            player = serverPlayer;
            clientPlayer = new LocalPlayer(clientLevel, name, uuid);
            ClientHost.login(clientPlayer);
            syncClient();
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        syncClient();
        return serverPlayer;
    }

    public void logout(ServerPlayer serverPlayer) {
        if (serverPlayer.f_36096_ != null) closeContainer(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        serverPlayer.disconnected = true;
        saved.put(serverPlayer.m_20148_(), new Saved(serverPlayer));
        players.remove(serverPlayer.m_6302_());
        if (serverPlayer == player) {
            player = null;
            clientPlayer = null;
            ClientHost.logout();
        }
    }

    public void changeDimension(ServerPlayer serverPlayer) {
        // Only two levels exist here, so a change always toggles between overworld and nether; the
        // game can move a player to any level.
        serverPlayer.setLevel(serverPlayer.m_9236_() == overworld ? nether : overworld);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
        syncClient();
    }

    /** A new player takes the dead one's place: PlayerPersisted, inventory, game mode and permission carry over. */
    private void respawn(ServerPlayer dead) {
        ServerPlayer fresh = new ServerPlayer(overworld, dead.m_6302_(), dead.m_20148_());
        // The whole inventory carries over on every death here, as if keepInventory were on;
        // without that game rule the game drops it when the player dies.
        new Saved(dead).restore(fresh);
        CompoundTag persistent = new CompoundTag();
        persistent.m_128365_("PlayerPersisted", dead.getPersistentData().m_128469_("PlayerPersisted").copy());
        fresh.setPersistentData(persistent);
        players.put(fresh.m_6302_(), fresh);
        if (dead == player) player = fresh;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        print(fresh.m_6302_() + " respawned");
    }

    /** One tick: every server player, then the client. */
    public void tick() {
        for (ServerPlayer serverPlayer : new ArrayList<>(players.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, serverPlayer));
            for (Consumer<ServerPlayer> ticker : playerTickers) ticker.accept(serverPlayer);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, serverPlayer));
            // A dead player respawns within the same tick; in the game the server waits for the
            // client to ask for a respawn.
            if (serverPlayer.m_21224_()) respawn(serverPlayer);
        }
        syncClient();
        if (clientPlayer != null) ClientHost.tick();
    }

    /** A chat command from a player, or from the console when player is null. */
    public void command(ServerPlayer from, String command) {
        CommandSourceStack source = new CommandSourceStack(from);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getMessage());
        }
        syncClient();
    }

    public int nextContainerId() {
        // The id keeps rising and is shared by all players; the game's ServerPlayer keeps its own
        // counter, which wraps so ids run from 1 to 100.
        return ++containerId;
    }

    /** The client clicked a slot of its open menu. */
    public void click(int id, int slot, int button, ClickType type) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == id) menu.m_150399_(slot, button, type, player);
        syncClient();
    }

    /** The client pressed a menu button. */
    public void buttonClick(int id, int button) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == id) menu.m_6366_(player, button);
        syncClient();
    }

    public void closeContainer(ServerPlayer serverPlayer) {
        if (serverPlayer.f_36096_ != null) serverPlayer.f_36096_.m_6877_(serverPlayer);
        serverPlayer.f_36096_ = null;
        if (serverPlayer == player && clientPlayer != null) clientPlayer.f_36096_ = null;
        syncClient();
    }

    /** Synced attributes, health, game mode, inventory and the open menu's contents reach the client's player. */
    public void syncClient() {
        if (player == null || clientPlayer == null) return;
        player.getAttributes().forEach((attribute, instance) -> {
            AttributeInstance copy = clientPlayer.m_21051_(attribute);
            if (attribute.isClientSyncable() && copy != null) copy.copyFrom(instance);
        });
        clientPlayer.m_21153_(player.m_21223_());
        clientPlayer.creative = player.creative;
        clientPlayer.setLevel(player.m_9236_() == overworld ? clientLevel : new Level(true, player.m_9236_().dimension));
        // Only the 36 main slots are copied; the game also syncs the armor and offhand slots.
        for (int i = 0; i < 36; i++) copy(player.getInventory().m_8020_(i), clientPlayer.getInventory(), i);
        clientPlayer.getInventory().selected = player.getInventory().selected;
        AbstractContainerMenu from = player.f_36096_;
        AbstractContainerMenu to = clientPlayer.f_36096_;
        if (from != null && to != null && from.f_38840_ == to.f_38840_) {
            for (int i = 0; i < from.f_38839_.size(); i++) {
                copy(from.m_38853_(i).m_7993_(), to.m_38853_(i).container, to.m_38853_(i).slot);
            }
            to.setCarried(from.m_142621_().m_41777_());
            for (int d = 0; d < from.dataSlots.size(); d++) {
                for (int i = 0; i < from.dataSlots.get(d).m_6499_(); i++) to.dataSlots.get(d).m_8050_(i, from.dataSlots.get(d).m_6413_(i));
            }
        }
        for (Consumer<ServerPlayer> syncer : clientSyncers) syncer.accept(player);
    }

    private static void copy(ItemStack stack, net.minecraft.world.Container to, int slot) {
        ItemStack old = to.m_8020_(slot);
        if (old.getCount() != stack.getCount() || !ItemStack.isSameItemSameTags(old, stack)) to.m_6836_(slot, stack.m_41777_());
    }

    /** What the server keeps of a player between logout and login. */
    private static final class Saved {
        private final CompoundTag persistent;
        private final ItemStack[] inventory = new ItemStack[36];
        private final boolean creative;
        private final int permissionLevel;

        private Saved(Player from) {
            persistent = from.getPersistentData().copy();
            // Only the 36 main slots are kept, so armor and offhand items are not restored after
            // logout or respawn, unlike in the game.
            for (int i = 0; i < 36; i++) inventory[i] = from.getInventory().m_8020_(i).m_41777_();
            creative = from.creative;
            permissionLevel = ((ServerPlayer) from).permissionLevel;
        }

        private void restore(ServerPlayer to) {
            to.setPersistentData(persistent.copy());
            for (int i = 0; i < 36; i++) to.getInventory().m_6836_(i, inventory[i].m_41777_());
            to.creative = creative;
            to.permissionLevel = permissionLevel;
        }
    }
}
