// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): messages go to the console.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Game;

public class ServerPlayer extends Player {
    public boolean disconnected;
    /**
     * Set directly here, unlike Minecraft, which takes a player's permission level from the
     * server's operator list.
     */
    public int permissionLevel;

    public ServerPlayer(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    /** hasDisconnected */
    public boolean m_9232_() {
        return disconnected;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Game.message(this, actionBar ? "action bar" : "chat", message);
    }

    @Override
    public void m_213846_(Component message) {
        Game.message(this, "chat", message);
    }
}
