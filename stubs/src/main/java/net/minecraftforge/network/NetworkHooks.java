// Stand-in for Forge's NetworkHooks (net.minecraftforge.network): opens a menu on the server and its screen on the client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import standin.ClientHost;
import standin.Game;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        Game game = Game.server();
        if (player.f_36096_ != null) game.closeContainer(player);
        int id = game.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.getInventory(), player);
        player.f_36096_ = menu;
        if (player != game.player || game.clientPlayer == null) return;
        // Extra data has no size check here; Forge throws when it exceeds 32600 bytes.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buffer);
        game.syncClient();
        AbstractContainerMenu clientMenu = ((MenuType<?>) menu.getType()).create(id, game.clientPlayer.getInventory(), buffer);
        game.clientPlayer.f_36096_ = clientMenu;
        game.syncClient();
        ClientHost.openMenuScreen(clientMenu, provider.m_5446_());
    }
}
