// Stand-in for Minecraft's Slot (net.minecraft.world.inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public final int slot;
    public final int x;
    public final int y;
    /** This slot's index in its menu. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        // Minecraft's Slot.set also calls setChanged after storing; this one only stores.
        container.m_6836_(slot, stack);
    }

    /** setChanged */
    public void m_6654_() {
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** getMaxStackSize */
    public int m_6641_() {
        // Fixed at 64; Minecraft asks the container for its maximum.
        return 64;
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(m_6641_(), stack.getMaxStackSize());
    }

    /** Takes up to amount from the slot. */
    public ItemStack remove(int amount) {
        ItemStack held = m_7993_();
        ItemStack taken = held.m_41777_();
        taken.m_41764_(Math.min(amount, held.getCount()));
        held.m_41774_(taken.getCount());
        m_5852_(held.m_41619_() ? ItemStack.f_41583_ : held);
        return taken;
    }
}
