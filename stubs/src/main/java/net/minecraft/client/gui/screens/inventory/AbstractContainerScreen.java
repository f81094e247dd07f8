// Stand-in for Minecraft's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): a menu's slots on screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import standin.ClientHost;
import standin.Game;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth, imageHeight */
    protected int f_97726_, f_97727_;
    /** titleLabelX, titleLabelY, inventoryLabelX, inventoryLabelY */
    protected int f_97728_, f_97729_, f_97730_, f_97731_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_ = Component.m_237115_("container.inventory");

    /**
     * Image size and label positions stay 0 here unless a subclass sets them. Minecraft starts
     * with a 176 by 166 image and labels at 8,6 and 8,imageHeight-94.
     */
    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** getMenu */
    public T m_6262_() {
        return f_97732_;
    }

    @Override
    public void tick() {
        m_181908_();
    }

    /** containerTick */
    protected void m_181908_() {
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** render: background, widgets, slots, labels and the carried stack. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : f_97732_.f_38839_) {
            graphics.drawn.add("slot " + slot.index + " at " + (f_97735_ + slot.x) + "," + (f_97736_ + slot.y) + ": " + slot.m_7993_());
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) graphics.drawn.add("carried " + carried + " at " + mouseX + "," + mouseY);
    }

    /** renderTooltip: the hovered slot's item, when nothing is carried. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            graphics.m_280245_(f_96547_, slot.m_7993_().getTooltipLines(f_96541_.f_91074_).stream().map(Component::m_7532_).toList(), mouseX, mouseY);
        }
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.x, y = f_97736_ + slot.y;
            if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16) return slot;
        }
        return null;
    }

    /** mouseClicked: a slot is clicked on the server (shift: quick move), elsewhere the widgets get it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) return super.m_6375_(mouseX, mouseY, button);
        // Only pickup and shift quick-move clicks exist here. Minecraft also handles dragging,
        // clone and throw clicks.
        Game.server().click(f_97732_.f_38840_, slot.index, button, ClientHost.shiftDown ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** onClose: the server closes the menu too. */
    @Override
    public void m_7379_() {
        f_96541_.f_91074_.closeContainer();
        super.m_7379_();
    }
}
