// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player): the client's copy of the player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Game;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    /** Tells the server that the open menu was closed. */
    public void closeContainer() {
        Game.server().closeContainer(Game.server().player);
    }
}
