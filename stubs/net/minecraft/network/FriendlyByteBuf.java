// Stand-in for Minecraft's FriendlyByteBuf (Minecraft is not served here): only what the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public void writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) writeVarInt(v);
    }

    public int[] readVarIntArray() {
        int[] values = new int[readVarInt()];
        for (int i = 0; i < values.length; i++) values[i] = readVarInt();
        return values;
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(source.readLong());
    }

    public void writeEnum(Enum<?> value) {
        writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public <T> void writeNullable(T value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value != null);
        if (value != null) writer.encode(this, value);
    }

    public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? reader.decode(this) : null;
    }

    public void writeNbt(CompoundTag tag) {
        writeTag(tag);
    }

    public CompoundTag readNbt() {
        Tag tag = readTag();
        return tag instanceof CompoundTag compound ? compound : null;
    }

    private void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    private String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Minecraft's network NBT writes strings as modified UTF-8 with an unsigned-short length,
     * gives each list an element type byte and an int length, and ends each compound with an end
     * tag. This stub instead writes VarInt counts and VarInt-length standard UTF-8, with no list
     * element type, so its bytes do not match the game's. Byte arrays (type 7) are not handled, so
     * like any unmatched tag they are written as a lone 0, which readTag returns as null.
     */
    private void writeTag(Tag tag) {
        if (tag instanceof ByteTag t) {
            source.writeByte(1);
            source.writeByte(t.value());
        } else if (tag instanceof ShortTag t) {
            source.writeByte(2);
            source.writeShort(t.value());
        } else if (tag instanceof IntTag t) {
            source.writeByte(3);
            source.writeInt(t.value());
        } else if (tag instanceof LongTag t) {
            source.writeByte(4);
            source.writeLong(t.value());
        } else if (tag instanceof FloatTag t) {
            source.writeByte(5);
            source.writeFloat(t.value());
        } else if (tag instanceof DoubleTag t) {
            source.writeByte(6);
            source.writeDouble(t.value());
        } else if (tag instanceof StringTag t) {
            source.writeByte(8);
            writeUtf(t.value());
        } else if (tag instanceof ListTag t) {
            source.writeByte(9);
            writeVarInt(t.size());
            for (Tag element : t) writeTag(element);
        } else if (tag instanceof CompoundTag t) {
            source.writeByte(10);
            writeVarInt(t.size());
            for (String key : t.keySet()) {
                writeUtf(key);
                writeTag(t.get(key));
            }
        } else if (tag instanceof IntArrayTag t) {
            source.writeByte(11);
            writeVarInt(t.getAsArray().length);
            for (int v : t.getAsArray()) source.writeInt(v);
        } else if (tag instanceof LongArrayTag t) {
            source.writeByte(12);
            writeVarInt(t.getAsArray().length);
            for (long v : t.getAsArray()) source.writeLong(v);
        } else {
            source.writeByte(0);
        }
    }

    private Tag readTag() {
        switch (source.readByte()) {
            case 1: return ByteTag.valueOf(source.readByte());
            case 2: return ShortTag.valueOf(source.readShort());
            case 3: return IntTag.valueOf(source.readInt());
            case 4: return LongTag.valueOf(source.readLong());
            case 5: return FloatTag.valueOf(source.readFloat());
            case 6: return DoubleTag.valueOf(source.readDouble());
            case 8: return StringTag.valueOf(readUtf());
            case 9: {
                ListTag list = new ListTag();
                for (int i = readVarInt(); i > 0; i--) list.add(readTag());
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (int i = readVarInt(); i > 0; i--) {
                    String key = readUtf();
                    compound.put(key, readTag());
                }
                return compound;
            }
            case 11: {
                int[] values = new int[readVarInt()];
                for (int i = 0; i < values.length; i++) values[i] = source.readInt();
                return new IntArrayTag(values);
            }
            case 12: {
                long[] values = new long[readVarInt()];
                for (int i = 0; i < values.length; i++) values[i] = source.readLong();
                return new LongArrayTag(values);
            }
            // An unknown type byte gives null here, where Minecraft's NBT reader throws.
            default:
                return null;
        }
    }
}
