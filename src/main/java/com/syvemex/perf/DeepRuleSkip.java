package com.syvemex.perf;

import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;
import net.minecraft.world.level.levelgen.material.rule.RuleEvaluator;

/**
 * Surface-rules deep skip: for positions far enough below the sea floor, hand back
 * deepslate without running the wrapped rule chain.
 *
 * <p>In VERIFY mode the chain still runs, its answer is used, and every agreement and
 * mismatch with deepslate is counted. Watch the word <b>MISMATCH</b> in
 * {@link PerfFlags#engagement()}.
 */
public final class DeepRuleSkip implements RuleEvaluator {
    private static final BlockState DEEPSLATE = Blocks.DEEPSLATE.defaultBlockState();

    private final RuleEvaluator delegate;
    private final MaterialRuleContext ctx;
    private final OceanFields fields;
    private final int bedrockFloor;
    /** Last-column cache, so the floor is evaluated once per column rather than per block. */
    private int lastX = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE, floor;

    public DeepRuleSkip(final RuleEvaluator delegate, final MaterialRuleContext ctx, final int minY) {
        this.delegate = delegate;
        this.ctx = ctx;
        // Seed the sea-floor field from the context's random factory.
        this.fields = OceanFields.of(FieldFunction.seedFrom(ctx.getOrCreateRandomFactory(FieldFunction.TYPE_ID)));
        this.bedrockFloor = minY + BEDROCK_MARGIN; // bedrock band; never bypass it
    }

    @Override
    public BlockState tryApply(final int x, final int y, final int z) {
        // Inside the bedrock band, not enough stone above, or not deep enough below the
        // floor: the chain is authoritative.
        if (y < this.bedrockFloor || this.ctx.stoneDepthAbove() <= 128) {
            return this.delegate.tryApply(x, y, z);
        }
        // The cache only pays off when calls come column by column. The MIN_VALUE start makes the
        // first call always compute the floor.
        if (x != this.lastX || z != this.lastZ) {
            this.lastX = x;
            this.lastZ = z;
            this.floor = Mth.floor(this.fields.floorAt(x, z));
        }
        // For example, with the floor at -30 and depth 216, only y of -246 or lower is skipped.
        if (this.floor - y < PerfFlags.SURFACE_DEEP_SKIP_DEPTH) {
            return this.delegate.tryApply(x, y, z);
        }
        if (PerfFlags.SURFACE_DEEP_SKIP_VERIFY) {
            // Evaluate anyway and keep score; the chain's answer is what gets used.
            final BlockState actual = this.delegate.tryApply(x, y, z);
            // Identity comparison: only the default deepslate state counts as agreement.
            if (actual == DEEPSLATE) {
                PerfFlags.DEEP_SKIP_OK.increment();
            } else {
                PerfFlags.recordDeepSkipMismatch(x, y, z, actual);
            }
            // Verify mode returns the chain's answer, so the output equals a run with no skip.
            return actual;
        }
        // Counted only when deepslate actually replaces the chain's answer.
        PerfFlags.DEEP_SKIP_HITS.increment();
        return DEEPSLATE;
    }

    private static final int BASALT_STONE_DEPTH = 128;

    private static final int BEDROCK_MARGIN = 8;
}
