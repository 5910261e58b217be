/*
 * Keeps one stored result per y value and one gate per xz column, both read from the shared
 * class_6686.class_6694 context. A new column asks ChunkBiomeCache.columnMayContain once, and the
 * predicate is applied to field_35614 only while that gate is open.
 */
package com.syvemex.perf;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6686;
import net.minecraft.class_6880;

/** Surface biome predicate with a column gate: columns that cannot contain
 *  any of the biomes answer {@code false} without resolving the biome. */
public final class GatedBiomeCondition implements class_6686.class_6692 {
    private final class_6686.class_6694 ctx;
    private final ChunkBiomeCache cache;
    private final List<class_5321<class_1959>> biomes;
    private final Predicate<class_5321<class_1959>> test;
    /**
     * The Long.MIN_VALUE sentinel forces the first call to evaluate both the gate and the biome.
     */
    private long lastUpdateY = Long.MIN_VALUE;
    private boolean result;
    private long gateUpdateXZ = Long.MIN_VALUE;
    private boolean gateOpen;

    public GatedBiomeCondition(class_6686.class_6694 ctx, ChunkBiomeCache cache,
                               List<class_5321<class_1959>> biomes,
                               Predicate<class_5321<class_1959>> test) {
        this.ctx = ctx;
        this.cache = cache;
        this.biomes = biomes;
        this.test = test;
    }

    @Override
    public boolean method_39069() {
        long y = ctx.field_35612;
        // When field_35612 equals the last seen value, the context has not moved, and the stored
        // result is returned.
        if (y == lastUpdateY) return result;
        lastUpdateY = y;
        long xz = ctx.field_35608;
        if (xz != gateUpdateXZ) {
            gateUpdateXZ = xz;
            gateOpen = cache.columnMayContain(ctx.field_35609, ctx.field_35610, biomes);
        }
        // A closed gate stores false, so later calls at this y skip the biome lookup.
        if (!gateOpen) {
            result = false;
            return false;
        }
        class_6880<class_1959> biome = ctx.field_35614.get();
        result = biome.method_40224(test);
        return result;
    }
}
