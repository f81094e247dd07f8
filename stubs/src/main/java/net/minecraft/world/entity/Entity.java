// Stand-in for Minecraft's Entity (net.minecraft.world.entity).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private final String name;
    private final RandomSource random = new RandomSource();
    private CompoundTag persistentData = new CompoundTag();
    protected Level level;

    protected Entity(Level level, String name, UUID uuid) {
        this.level = level;
        this.name = name;
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getScoreboardName */
    public String m_6302_() {
        // Gives the name for every entity; Minecraft gives the UUID string unless the entity is a
        // player.
        return name;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** Forge's persistent data of the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setPersistentData(CompoundTag tag) {
        persistentData = tag;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
    }
}
