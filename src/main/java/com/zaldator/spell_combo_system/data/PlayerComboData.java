/*
 * Holds a player's thirty combo slots and the selected index, and moves them to and from NBT in
 * the player's persistent data and a network buffer. get and set read and write the whole
 * structure under one key inside "PlayerPersisted". Changes only persist once set is called with
 * the modified instance. Every slot is non-null, because construction fills all of them and the
 * loaders only overwrite slots.
 */
package com.zaldator.spell_combo_system.data;

import com.zaldator.spell_combo_system.config.ComboConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerComboData {
    public static final int STORAGE_SIZE = 30;
    private static final String ROOT_KEY = "spell_combo_system";

    private final SpellCombo[] combos = new SpellCombo[STORAGE_SIZE];
    private int selected;

    public PlayerComboData() {
        for (int i = 0; i < STORAGE_SIZE; i++) {
            combos[i] = new SpellCombo();
        }
    }

    public SpellCombo combo(int index) {
        // Out-of-range indexes clamp to the nearest slot instead of throwing, so -1 gives slot 0
        // and 40 gives slot 29.
        return combos[Math.max(0, Math.min(STORAGE_SIZE - 1, index))];
    }

    public int selected() {
        return selected;
    }

    public void setSelected(int selected) {
        // This clamps to the configured maxCombos, while load and decode clamp to STORAGE_SIZE.
        // With a limit of 10, a request of 15 becomes 9.
        this.selected = Math.max(0, Math.min(ComboConfig.settings().maxCombos() - 1, selected));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Selected", selected);
        ListTag list = new ListTag();
        for (int i = 0; i < STORAGE_SIZE; i++) {
            CompoundTag entry = combos[i].save();
            entry.m_128344_("Index", (byte) i);
            list.add(entry);
        }
        tag.m_128365_("Combos", list);
        return tag;
    }

    public static PlayerComboData load(CompoundTag tag) {
        PlayerComboData data = new PlayerComboData();
        data.selected = Math.max(0, Math.min(STORAGE_SIZE - 1, tag.m_128451_("Selected")));
        ListTag list = tag.m_128437_("Combos", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The index was saved as a byte and is masked back to 0..255. Indexes of 30 or more
            // are ignored, and slots absent from the list keep an empty combo.
            int index = entry.m_128445_("Index") & 0xFF;
            if (index < STORAGE_SIZE) {
                data.combos[index] = SpellCombo.load(entry);
            }
        }
        return data;
    }

    public void encode(FriendlyByteBuf buffer) {
        // decode must read exactly this sequence: the selected index, then STORAGE_SIZE combos in
        // slot order.
        buffer.m_130130_(selected);
        for (SpellCombo combo : combos) {
            combo.encode(buffer);
        }
    }

    public static PlayerComboData decode(FriendlyByteBuf buffer) {
        PlayerComboData data = new PlayerComboData();
        data.selected = Math.max(0, Math.min(STORAGE_SIZE - 1, buffer.m_130242_()));
        for (int i = 0; i < STORAGE_SIZE; i++) {
            data.combos[i] = SpellCombo.decode(buffer);
        }
        return data;
    }

    public static PlayerComboData get(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        if (!persisted.m_128425_(ROOT_KEY, 10)) {
            // When no data is saved, a fresh empty instance is returned and is not written back.
            return new PlayerComboData();
        }
        return load(persisted.m_128469_(ROOT_KEY));
    }

    public static void set(ServerPlayer player, PlayerComboData data) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128365_(ROOT_KEY, data.save());
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}
