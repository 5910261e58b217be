package com.syvemex.worldgen.surface;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;
import net.minecraft.world.level.levelgen.material.condition.ConditionEvaluator;
import net.minecraft.world.level.levelgen.material.condition.MaterialCondition;

/**
 * Matches cells at least {@code depth + blend} blocks below the coarse seabed height
 * given by {@link OceanFields#floorAt}, never cells less than {@code depth} blocks
 * below it, and in between a randomly dithered share that grows with depth, so a
 * material layer fades in instead of starting on a flat plane.
 */
public record FloorDepthCondition(int depth, int blend) implements MaterialCondition {

    /**
     * Omitting blend gives 0, a hard cut at exactly depth blocks down.
     */
    public static final MapCodec<FloorDepthCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("depth").forGetter(FloorDepthCondition::depth),
            Codec.INT.optionalFieldOf("blend", 0).forGetter(FloorDepthCondition::blend)
    ).apply(i, FloorDepthCondition::new));

    public static void register() {
        Registry.register(BuiltInRegistries.MATERIAL_CONDITION_TYPE, Oceania.id("floor_depth"), CODEC);
    }

    @Override
    public MapCodec<FloorDepthCondition> codec() {
        return CODEC;
    }

    @Override
    public ConditionEvaluator compile(MaterialRuleContext ctx) {
        // Seeding from the shared field factory ties this floor to the world seed.
        OceanFields fields = OceanFields.of(FieldFunction.seedFrom(ctx.getOrCreateRandomFactory(FieldFunction.TYPE_ID)));
        return new ConditionEvaluator() {
            // MIN_VALUE forces the first lookup; the floor is then reused while x and z stay the
            // same.
            private int lastX = Integer.MIN_VALUE;
            private int lastZ = Integer.MIN_VALUE;
            private int floor;

            @Override
            public boolean test() {
                int x = ctx.blockX();
                int y = ctx.blockY();
                int z = ctx.blockZ();
                if (x != lastX || z != lastZ) {
                    lastX = x;
                    lastZ = z;
                    floor = Mth.floor(fields.floorAt(x, z));
                }
                int below = floor - y; // >0 inside the floor, 0 on it, <0 above the seabed
                // With blend 0 this catches below == depth, so the band below is never reached.
                if (below >= depth + blend) {
                    return true;
                }
                if (below < depth) {
                    return false;
                }
                // Partway through the blend band: keep each cell with a probability that
                // rises from 0 to 1 with depth across the band, so the layer fades in.
                return hash01(x, y, z) * blend < below - depth;
            }
        };
    }

    /**
     * Depends only on the coordinates, so a cell always gets the same answer.
     */
    private static double hash01(int x, int y, int z) {
        long h = x * -7046029254386353131L ^ y * -4417276706812531889L ^ z * 1609587929392839161L;
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        // The top 53 bits fill a double's mantissa, giving a value in [0, 1).
        return (h >>> 11) * (1.0 / (1L << 53));
    }
}
