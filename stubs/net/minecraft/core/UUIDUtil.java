// Stand-in for Minecraft's UUIDUtil (Minecraft is not served here): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Encodes as a list of ints, whereas Minecraft's UUID codec uses an int stream, which NBT ops
     * write as an int array.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(UUIDUtil::fromInts, UUIDUtil::toInts);

    private UUIDUtil() {
    }

    private static DataResult<UUID> fromInts(List<Integer> ints) {
        if (ints.size() != 4) return DataResult.error(() -> "a UUID needs 4 ints, not " + ints.size());
        long most = (long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL;
        long least = (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL;
        return DataResult.success(new UUID(most, least));
    }

    private static List<Integer> toInts(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least);
    }
}
