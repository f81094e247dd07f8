// Stand-in for Minecraft's EntitySelector (net.minecraft.commands.arguments.selector): a player name or @s / @p.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public record EntitySelector(String name) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // @p needs a player source here. Minecraft picks the nearest player.
        if (name.equals("@s") || name.equals("@p")) return source.m_81375_();
        ServerPlayer player = Game.server().player(name);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
