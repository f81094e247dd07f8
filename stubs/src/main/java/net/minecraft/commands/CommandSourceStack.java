// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public class CommandSourceStack {
    private final ServerPlayer player;

    /** player is null for the console. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** hasPermission: the console has level 4. */
    public boolean m_6761_(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // broadcast is ignored here. Minecraft also sends the message to operators when it is set.
        if (player == null) Game.print("[console] " + message.get().getString());
        else player.m_213846_(message.get());
    }

    /**
     * Minecraft's takes a Component.
     */
    public void sendFailure(String message) {
        if (player == null) Game.print("[console error] " + message);
        else Game.message(player, "error", Component.m_237113_(message));
    }
}
