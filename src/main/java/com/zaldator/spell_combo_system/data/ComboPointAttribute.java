/*
 * Reads and writes a living entity's combo-point attribute and keeps the value within 0 to
 * MAX_COMBO_POINTS. For players, each change is mirrored into the persistent "PlayerPersisted"
 * compound, so restore and copy can carry the value across sessions or onto a replacement player.
 */
package com.zaldator.spell_combo_system.data;

import com.zaldator.spell_combo_system.registry.ModAttributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class ComboPointAttribute {
    private static final String PERSISTED_KEY = "spell_combo_system_combo_points";

    private ComboPointAttribute() {
    }

    public static double get(LivingEntity entity) {
        AttributeInstance instance = entity.m_21051_(ModAttributes.SPELL_COMBO_POINTS.get());
        // An entity without the attribute reads as 0 points.
        return instance == null ? 0.0D : clamp(instance.m_22135_());
    }

    public static double set(LivingEntity entity, double requestedValue) {
        AttributeInstance instance = entity.m_21051_(ModAttributes.SPELL_COMBO_POINTS.get());
        if (instance == null) {
            return 0.0D;
        }

        double desiredCurrent = clamp(requestedValue);
        // Shift the base value so the modified value lands on the requested amount.
        double newBase = instance.m_22115_() + desiredCurrent - clamp(instance.m_22135_());
        // Example: with base 4 and a current value of 6, a target of 10 gives base 8. The current
        // value becomes 10 if the modifiers add a fixed 2. The base itself is clamped too.
        instance.m_22100_(clamp(newBase));
        if (entity instanceof ServerPlayer player) {
            save(player);
        }
        // Returns the re-read value. This can miss the request when clamping the base or the
        // modifiers keeps the total off target.
        return get(entity);
    }

    public static void save(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128347_(PERSISTED_KEY, get(player));
        // The compound is written back explicitly so the value sticks even when "PlayerPersisted"
        // did not exist yet.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static boolean restore(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // A missing or wrongly typed saved value leaves the attribute untouched and returns false.
        if (!persisted.m_128425_(PERSISTED_KEY, 99)) {
            return false;
        }
        set(player, persisted.m_128459_(PERSISTED_KEY));
        return true;
    }

    public static void copy(ServerPlayer original, ServerPlayer replacement) {
        set(replacement, get(original));
        save(replacement);
    }

    private static double clamp(double value) {
        return Math.max(0.0D, Math.min(ModAttributes.MAX_COMBO_POINTS, value));
    }
}
