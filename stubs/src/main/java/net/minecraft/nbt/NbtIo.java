// Stand-in for Minecraft's NbtIo (net.minecraft.nbt): each tag is its type byte, then its payload.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writeTag(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (readTag(in) instanceof CompoundTag tag) return tag;
        throw new IOException("Root tag is not a compound");
    }

    /**
     * This is not Minecraft's NBT layout: the root has no name, a compound starts with its entry
     * count rather than ending with an end tag, and each list element carries its own type byte.
     */
    private static void writeTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag instanceof ByteTag t) out.writeByte(t.value());
        else if (tag instanceof IntTag t) out.writeInt(t.value());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.value());
        else if (tag instanceof StringTag t) out.writeUTF(t.value());
        else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.value().length);
            for (int v : t.value()) out.writeInt(v);
        } else if (tag instanceof ListTag t) {
            out.writeInt(t.size());
            for (Tag element : t) writeTag(element, out);
        } else if (tag instanceof CompoundTag t) {
            out.writeInt(t.getAllKeys().size());
            for (String key : t.getAllKeys()) {
                out.writeUTF(key);
                writeTag(t.get(key), out);
            }
        }
    }

    private static Tag readTag(DataInput in) throws IOException {
        byte type = in.readByte();
        return switch (type) {
            case 1 -> new ByteTag(in.readByte());
            case 3 -> new IntTag(in.readInt());
            case 6 -> new DoubleTag(in.readDouble());
            case 8 -> new StringTag(in.readUTF());
            case 11 -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                yield new IntArrayTag(values);
            }
            case 9 -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readTag(in));
                yield list;
            }
            case 10 -> {
                CompoundTag tag = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) tag.m_128365_(in.readUTF(), readTag(in));
                yield tag;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
