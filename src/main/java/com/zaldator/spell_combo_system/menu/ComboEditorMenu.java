/*
 * Backs an editing screen for one stored spell combo, with nine spell slots, one icon slot and the
 * 36 slots of the player's inventory. The index of the combo being edited sits in a single
 * ContainerData entry, and the constructor hands it to the menu through m_38884_. On the server,
 * the constructor loads that combo's stored items into comboItems. After that, every change to
 * comboItems is written back through saveCurrent, except while loadCombo is filling the slots.
 * Button ids either switch combos or set an effect on a slot. Adding a spell and setting an effect
 * are both charged against a point budget read from the owner's attribute.
 */
package com.zaldator.spell_combo_system.menu;

import com.zaldator.spell_combo_system.config.ComboConfig;
import com.zaldator.spell_combo_system.data.ComboEffect;
import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.zaldator.spell_combo_system.data.PlayerComboData;
import com.zaldator.spell_combo_system.data.SpellCombo;
import com.zaldator.spell_combo_system.network.ComboNetwork;
import com.zaldator.spell_combo_system.registry.ModMenus;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ComboEditorMenu extends AbstractContainerMenu {
    public static final int SPELL_SLOT_COUNT = 9;
    /**
     * Slots 0–8 hold spells and slot 9 holds the icon. Menu slot indices below COMBO_SLOT_COUNT
     * are therefore combo slots, and all higher indices belong to the inventory.
     */
    public static final int COMBO_SLOT_COUNT = 10;

    private final Player owner;
    private final SimpleContainer comboItems = new SimpleContainer(COMBO_SLOT_COUNT);
    /**
     * Holds one value, the index of the combo being edited.
     */
    private final ContainerData state = new SimpleContainerData(1);
    /**
     * True while loadCombo fills comboItems, so the change callback does not save a half-loaded
     * combo over the stored one.
     */
    private boolean loading;

    public ComboEditorMenu(int id, final Inventory inventory, final FriendlyByteBuf buffer) {
        // Reads the combo index from the buffer and delegates to the int constructor.
        this(id, inventory, buffer.m_130242_());
    }

    public ComboEditorMenu(int id, final Inventory inventory, final int comboIndex) {
        super(ModMenus.COMBO_EDITOR.get(), id);
        owner = inventory.f_35978_;
        // When f_46443_ is set, the index is clamped only to 0..STORAGE_SIZE-1. Otherwise
        // clampIndex also bounds it by the configured maxCombos, so with maxCombos 5 an index of 7
        // becomes 4.
        state.m_8050_(0, owner.m_9236_().f_46443_ ? Math.max(0, Math.min(PlayerComboData.STORAGE_SIZE - 1, comboIndex)) : clampIndex(comboIndex));
        m_38884_(state);

        // Each SpellSlot is told its own position so it can check the slot before it.
        for (int slot = 0; slot < SPELL_SLOT_COUNT; slot++)
            m_38897_(new SpellSlot(comboItems, slot, 16 + slot * 18, 18, slot));
        // Slot 9 is the icon slot, and like SpellSlot its m_6641_ returns 1.
        m_38897_(new Slot(comboItems, SPELL_SLOT_COUNT, 39, 70) {
            @Override
            public int m_6641_() {
                return 1;
            }
        });

        final int x = 17;
        final int y = 103;
        // Three rows start at inventory index 9, then indices 0–8 form a row 58 below. Menu
        // indices 10–36 therefore map to inventory 9–35, and 37–45 map to inventory 0–8.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col, x + col * 18, y + 58));

        // Hands m_6199_ to comboItems as a callback, so slot changes reach the save logic. The
        // loading flag keeps the load just below from saving.
        comboItems.m_19164_(this::m_6199_);
        if (!owner.m_9236_().f_46443_ && owner instanceof ServerPlayer player)
            loadCombo(PlayerComboData.get(player).combo(currentCombo()));
    }

    public int currentCombo() {
        return state.m_6413_(0);
    }

    /**
     * Uses the server's stored data for a ServerPlayer, and otherwise the client copy kept by
     * ComboNetwork.
     */
    public ComboEffect effectAt(final int slot) {
        if (owner instanceof ServerPlayer player)
            return PlayerComboData.get(player).combo(currentCombo()).effect(slot);
        return ComboNetwork.clientData().combo(currentCombo()).effect(slot);
    }

    public String comboName() {
        if (owner instanceof ServerPlayer player)
            return PlayerComboData.get(player).combo(currentCombo()).name();
        return ComboNetwork.clientData().combo(currentCombo()).name();
    }

    @Override
    public boolean m_6366_(final Player player, final int id) {
        // Off the server, the same ids the server handles are accepted but nothing is done.
        if (!(player instanceof ServerPlayer serverPlayer)) return id == 0 || id == 1 || id >= 100;
        // Ids 0 and 1 step back or forward one combo, saving the current slots first so edits land
        // in the combo they were made in. floorMod wraps the index: with maxCombos 5, id 0 from
        // combo 0 goes to 4.
        if (id == 0 || id == 1) {
            saveCurrent(serverPlayer);
            final var data = PlayerComboData.get(serverPlayer);
            final int offset = id == 0 ? -1 : 1;
            final int index = Math.floorMod(currentCombo() + offset, ComboConfig.settings().maxCombos());
            state.m_8050_(0, index);
            loadCombo(data.combo(index));
            m_182423_();
            return true;
        }
        if (id >= 100) {
            // Ids from 100 on encode slot * 16 + effect id.
            final int encoded = id - 100;
            // For example, id 151 gives encoded 51, slot 3 and effect id 3.
            final int slot = encoded / 16;
            final var effect = ComboEffect.byId(encoded % 16);
            // Slot 0 and empty spell slots never take an effect.
            if (slot <= 0 || slot >= SPELL_SLOT_COUNT || comboItems.m_8020_(slot).m_41619_()) return false;
            final PlayerComboData data = PlayerComboData.get(serverPlayer);
            // The cost is priced as if the slot already had the new effect, so swapping for an
            // equally costly effect passes even at the limit.
            final int wanted = usedComboPoints(slot, effect);
            if (wanted > availableComboPoints()) {
                notifyInsufficientPoints(player);
                return false;
            }
            data.combo(currentCombo()).setEffect(slot, effect);
            PlayerComboData.set(serverPlayer, data);
            ComboNetwork.sync(serverPlayer);
            return true;
        }
        return false;
    }

    @Override
    public void m_6199_(final Container container) {
        super.m_6199_(container);
        // On the server, each comboItems change is saved at once unless loadCombo is running.
        if (loading || !(owner instanceof ServerPlayer serverPlayer)) return;
        saveCurrent(serverPlayer);
    }

    private void loadCombo(final SpellCombo combo) {
        // The flag spans all ten slot writes, so none of them triggers a save.
        loading = true;
        for (int slot = 0; slot < SPELL_SLOT_COUNT; slot++)
            comboItems.m_6836_(slot, combo.spell(slot).m_41777_());
        comboItems.m_6836_(SPELL_SLOT_COUNT, combo.icon().m_41777_());
        loading = false;
    }

    /**
     * Writes the slots into the combo at currentCombo() and stores the data. It must run before
     * currentCombo changes, or the edits land in the wrong combo.
     */
    private void saveCurrent(final ServerPlayer player) {
        final PlayerComboData data = PlayerComboData.get(player);
        SpellCombo combo = data.combo(currentCombo());
        for (int slot = 0; slot < SPELL_SLOT_COUNT; slot++)
            combo.setSpell(slot, comboItems.m_8020_(slot));
        combo.setIcon(comboItems.m_8020_(SPELL_SLOT_COUNT));
        PlayerComboData.set(player, data);
    }

    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        final Slot sourceSlot = m_38853_(index);
        if (!sourceSlot.m_6657_()) return ItemStack.f_41583_;
        final ItemStack source = sourceSlot.m_7993_();
        final ItemStack copy = source.m_41777_();
        if (index < COMBO_SLOT_COUNT) {
            // A spell may leave only if no spell follows it, which keeps spells packed from slot
            // 0.
            if (index < SPELL_SLOT_COUNT && !isLastSpell(index)) return ItemStack.f_41583_;
            if (!m_38903_(source, COMBO_SLOT_COUNT, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (isValidScroll(source)) {
            final int target = firstEmptySpellSlot();
            if (target < 0 || containsSpell(source, -1)) return ItemStack.f_41583_;
            if (target > 0 && usedComboPoints() >= availableComboPoints()) {
                notifyInsufficientPoints(player);
                return ItemStack.f_41583_;
            }
            final ItemStack one = source.m_41777_();
            one.m_41764_(1);
            m_38853_(target).m_5852_(one);
            source.m_41774_(1);
        } else if (!comboItems.m_8020_(SPELL_SLOT_COUNT).m_41619_() || !m_38903_(source, SPELL_SLOT_COUNT, COMBO_SLOT_COUNT, false)) return ItemStack.f_41583_;
        if (source.m_41619_()) sourceSlot.m_5852_(ItemStack.f_41583_);
        else sourceSlot.m_6654_();
        sourceSlot.m_142406_(player, source);
        return copy;
    }

    private int firstEmptySpellSlot() {
        // Returns -1 when all nine spell slots are filled.
        for (int i = 0; i < SPELL_SLOT_COUNT; i++) if (comboItems.m_8020_(i).m_41619_()) return i;
        return -1;
    }

    /**
     * For index 8 the loop does not run and the result is true.
     */
    private boolean isLastSpell(final int index) {
        for (int after = index + 1; after < SPELL_SLOT_COUNT; after++)
            if (!comboItems.m_8020_(after).m_41619_()) return false;
        return true;
    }

    private boolean isValidScroll(final ItemStack stack) {
        if (!(stack.m_41720_() instanceof IScroll) || !ISpellContainer.isSpellContainer(stack)) return false;
        final var data = ISpellContainer.get(stack).getSpellAtIndex(0);
        // Requires an IScroll whose first spell exists, is not CONTINUOUS and has a recast count
        // of zero or less for the owner.
        return data != null && data != SpellData.EMPTY && data.getSpell().getCastType() != CastType.CONTINUOUS && data.getSpell().getRecastCount(data.getLevel(), owner) <= 0;
    }

    /**
     * Matches by spell id. except names a slot to skip, -1 skips none, and a SpellSlot passes its
     * own index so its current stack is not compared with itself.
     */
    private boolean containsSpell(final ItemStack candidate, final int except) {
        final SpellData data = spellData(candidate);
        if (data == SpellData.EMPTY) return false;
        final String id = data.getSpell().getSpellId();
        for (int i = 0; i < SPELL_SLOT_COUNT; i++)
            if (i != except) {
                final SpellData other = spellData(comboItems.m_8020_(i));
                if (other != SpellData.EMPTY && id.equals(other.getSpell().getSpellId())) return true;
            }
        return false;
    }

    private static SpellData spellData(final ItemStack stack) {
        // Empty stacks, non-containers and a null first spell all become SpellData.EMPTY, so
        // callers test only for that.
        if (stack.m_41619_() || !ISpellContainer.isSpellContainer(stack)) return SpellData.EMPTY;
        final SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data == null ? SpellData.EMPTY : data;
    }

    public int availableComboPoints() {
        // Floors the attribute and clamps it to 0..16, so 3.7 gives 3 and 20 gives 16.
        return Math.max(0, Math.min(16, (int) Math.floor(ComboPointAttribute.get(owner))));
    }

    public int usedComboPoints() {
        return usedComboPoints(-1, ComboEffect.NONE);
    }

    /**
     * Slot 0 is never counted, and replacedSlot -1 matches no slot. For example, spells in slots
     * 0–3, INVINCIBLE on 1 and 2, and another effect on 3 cost 3 + 1 + 1 = 5.
     */
    private int usedComboPoints(final int replacedSlot, final ComboEffect replacement) {
        int used = 0;
        boolean paidInvincible = false;
        // Every spell after the first costs a point, as does every effect; INVINCIBLE is paid only once.
        for (int i = 1; i < SPELL_SLOT_COUNT; i++) {
            if (!comboItems.m_8020_(i).m_41619_()) used++;
            // Effects come from stored data, so they count even for a slot whose spell was
            // removed.
            final ComboEffect effect = i == replacedSlot ? replacement : effectAt(i);
            if (effect == ComboEffect.INVINCIBLE) {
                if (!paidInvincible) {
                    used++;
                    paidInvincible = true;
                }
            } else if (effect != ComboEffect.NONE) used++;
        }
        return used;
    }

    private static void notifyInsufficientPoints(final Player player) {
        // Sends only when f_46443_ is false, matching the server-side checks that call it.
        if (!player.m_9236_().f_46443_) player.m_5661_(Component.m_237115_("message.spell_combo_system.insufficient_points"), true);
    }

    @Override
    public void m_150399_(final int index, final int button, final ClickType action, final Player player) {
        // On the server, putting a valid scroll from m_142621_ into an empty slot 1–8 is refused
        // when no point is spare. Slot 0 is excluded because its spell is free.
        if (!player.m_9236_().f_46443_ && index > 0 && index < SPELL_SLOT_COUNT && m_38853_(index).m_7993_().m_41619_() && isValidScroll(m_142621_()) && usedComboPoints() >= availableComboPoints()) {
            notifyInsufficientPoints(player);
            return;
        }
        super.m_150399_(index, button, action, player);
    }

    @Override
    public boolean m_6875_(final Player player) {
        return true;
    }

    @Override
    public void m_6877_(final Player player) {
        // On close the server saves the slots and syncs, so the client copy gets the final state.
        if (player instanceof ServerPlayer serverPlayer) {
            saveCurrent(serverPlayer);
            ComboNetwork.sync(serverPlayer);
        }
        super.m_6877_(player);
    }

    private static int clampIndex(final int index) {
        return Math.max(0, Math.min(ComboConfig.settings().maxCombos() - 1, index));
    }

    /**
     * Applies the spell rules per slot: a unique valid scroll, a spare point after slot 0, and a
     * filled slot before it.
     */
    private final class SpellSlot extends Slot {
        private final int comboSlot;

        private SpellSlot(final Container container, final int index, final int x, final int y, final int comboSlot) {
            super(container, index, x, y);
            this.comboSlot = comboSlot;
        }

        @Override
        public boolean m_5857_(final ItemStack stack) {
            return isValidScroll(stack)
                    && !containsSpell(stack, comboSlot)
                    && (comboSlot == 0 || usedComboPoints() < availableComboPoints())
                    && (comboSlot == 0 || !comboItems.m_8020_(comboSlot - 1).m_41619_());
        }

        @Override
        public boolean m_8010_(final Player player) {
            // Returns true only when no spell follows this slot, matching the check in m_7648_.
            return isLastSpell(comboSlot);
        }

        @Override
        public int m_6641_() {
            return 1;
        }
    }
}
