// Stand-in for Minecraft's NbtOps (Minecraft is not served here): only what the mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    static Number numberOf(Tag tag) {
        if (tag instanceof ByteTag t) return t.value();
        if (tag instanceof ShortTag t) return t.value();
        if (tag instanceof IntTag t) return t.value();
        if (tag instanceof LongTag t) return t.value();
        if (tag instanceof FloatTag t) return t.value();
        if (tag instanceof DoubleTag t) return t.value();
        return null;
    }

    static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        if (ops instanceof NbtOps) return (T) tag;
        Number n = numberOf(tag);
        if (n != null) return ops.createNumeric(n);
        if (tag instanceof StringTag s) return ops.createString(s.value());
        if (tag instanceof CompoundTag c) {
            Map<String, T> map = new LinkedHashMap<>();
            for (String key : c.keySet()) map.put(key, convertTo(ops, c.get(key)));
            return ops.createMap(map);
        }
        List<T> out = new ArrayList<>();
        if (tag instanceof ListTag l) {
            for (Tag t : l) out.add(convertTo(ops, t));
        } else if (tag instanceof IntArrayTag a) {
            for (int v : a.getAsArray()) out.add(ops.createNumeric(v));
        } else if (tag instanceof LongArrayTag a) {
            for (long v : a.getAsArray()) out.add(ops.createNumeric(v));
        } else {
            return ops.empty();
        }
        return ops.createList(out.stream());
    }

    static <T> Tag convertFrom(DynamicOps<T> ops, T value) {
        if (ops instanceof NbtOps) return (Tag) value;
        DataResult<Map<String, T>> map = ops.getMap(value);
        if (map.isSuccess()) {
            CompoundTag c = new CompoundTag();
            map.getOrThrow().forEach((k, v) -> c.put(k, convertFrom(ops, v)));
            return c;
        }
        DataResult<Stream<T>> list = ops.getStream(value);
        if (list.isSuccess()) return INSTANCE.createList(list.getOrThrow().map(v -> convertFrom(ops, v)));
        DataResult<Number> number = ops.getNumberValue(value);
        if (number.isSuccess()) return INSTANCE.createNumeric(number.getOrThrow());
        DataResult<String> string = ops.getStringValue(value);
        if (string.isSuccess()) return StringTag.valueOf(string.getOrThrow());
        return EndTag.INSTANCE;
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // The tag type follows the boxed type here, so an Integer gives an IntTag. Minecraft's
        // createNumeric always makes a DoubleTag and leaves typed tags to createInt and its
        // siblings.
        if (value instanceof Integer i) return IntTag.valueOf(i);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        List<Tag> list = values.collect(Collectors.toCollection(ArrayList::new));
        // A non-empty list made only of ByteTags stays a ListTag here, whereas Minecraft's NbtOps
        // packs it into a byte array tag.
        if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(list.stream().mapToInt(t -> ((IntTag) t).value()).toArray());
        }
        if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof LongTag)) {
            return new LongArrayTag(list.stream().mapToLong(t -> ((LongTag) t).value()).toArray());
        }
        return new ListTag(list);
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        return new CompoundTag(new LinkedHashMap<>(entries));
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        Number n = numberOf(input);
        return n != null ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        Number n = numberOf(input);
        return n != null ? DataResult.success(n.byteValue() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(new ArrayList<>(l).stream());
        if (input instanceof IntArrayTag a) return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : c.keySet()) map.put(key, c.get(key));
        return DataResult.success(map);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
