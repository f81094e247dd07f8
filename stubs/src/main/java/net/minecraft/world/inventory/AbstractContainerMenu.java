// Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory): slots, data slots, the carried stack and clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    public final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> type;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
    }

    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** sendAllDataToRemote: the host syncs the client menu after every server change anyway. */
    public void m_182423_() {
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the carried stack goes back to the inventory. */
    public void m_6877_(Player player) {
        // Anything Inventory.add cannot fit is lost; Minecraft drops it, or drops the whole stack
        // when the player is dead or gone.
        if (!carried.m_41619_()) player.getInventory().add(carried);
        carried = ItemStack.f_41583_;
    }

    /** clicked: left (0) or right (1) button pickup and place, or a shift-click quick move. */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        // Index -999, which Minecraft uses to throw the carried stack out, is ignored here like
        // any other out-of-range index.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = m_38853_(index);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, index);
            while (!moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_()) moved = m_7648_(player, index);
            return;
        }
        ItemStack held = slot.m_7993_();
        if (held.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                ItemStack placed = carried.m_41777_();
                placed.m_41764_(amount);
                carried.m_41774_(amount);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
                slot.m_5852_(placed);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                carried = slot.remove(button == 0 ? held.getCount() : (held.getCount() + 1) / 2);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.isSameItemSameTags(held, carried)) {
                    int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - held.getCount());
                    held.m_41764_(held.getCount() + amount);
                    carried.m_41774_(amount);
                    if (carried.m_41619_()) carried = ItemStack.f_41583_;
                    slot.m_5852_(held);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = held;
                    slot.m_5852_(carried);
                    carried = old;
                }
            }
        }
        slot.m_6654_();
    }

    /** moveItemStackTo: merges into matching stacks of slots start..end-1, then fills empty ones; true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < end - start && !stack.m_41619_(); i++) {
                Slot slot = m_38853_(reverse ? end - 1 - i : start + i);
                ItemStack held = slot.m_7993_();
                if (pass == 0 && !held.m_41619_() && ItemStack.isSameItemSameTags(held, stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(held) - held.getCount());
                    if (amount > 0) {
                        held.m_41764_(held.getCount() + amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && held.m_41619_() && slot.m_5857_(stack)) {
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(Math.min(stack.getCount(), slot.getMaxStackSize(stack)));
                    stack.m_41774_(placed.getCount());
                    slot.m_5852_(placed);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
