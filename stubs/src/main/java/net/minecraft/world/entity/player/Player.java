// Stand-in for Minecraft's Player (net.minecraft.world.entity.player).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** containerMenu: the open menu, null when none is open. */
    public AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);
    public boolean creative;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.f_20532_, level, name, uuid);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** displayClientMessage: to the action bar when actionBar is true, else to chat. */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
