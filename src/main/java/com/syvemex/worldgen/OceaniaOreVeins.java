/*
 * Builds a per-block ore vein rule as a lambda over a noise context, using the captured density
 * functions, a random factory and the ocean floor height. The signed toggle noise picks the vein
 * and its strength, and the block's depth below the floor must lie inside that vein's band.
 * Solidness, ridged noise, richness and gap noise then choose ore, raw block, filler or null.
 */
package com.syvemex.worldgen;

import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_6568;
import net.minecraft.class_6574;
import net.minecraft.class_6910;

/**
 * Oceania copper/iron veins modelled on the vanilla ore veins, with the depth
 * bands measured below the Oceania floor instead of in absolute Y.
 */
public final class OceaniaOreVeins {
    /** On unless the system property {@code oceania.veins} is set to {@code false}. */
    public static final boolean ENABLED =
            !"false".equalsIgnoreCase(System.getProperty("oceania.veins", "true"));

    /**
     * Band limits are in blocks below the floor and are inclusive: copper covers 24 to 80 and iron
     * 96 to 190.
     */
    public static final int COPPER_TOP = 24;
    public static final int COPPER_BOTTOM = 80;
    public static final int IRON_TOP = 96;
    public static final int IRON_BOTTOM = 190;

    private static final float VEININESS_THRESHOLD = 0.4F;
    private static final int EDGE_ROUNDOFF_BEGIN = 20;
    private static final double MAX_EDGE_ROUNDOFF = 0.2D;
    private static final float VEIN_SOLIDNESS = 0.7F;
    private static final float MIN_RICHNESS = 0.1F;
    private static final float MAX_RICHNESS = 0.3F;
    private static final float MAX_RICHNESS_THRESHOLD = 0.6F;
    private static final float CHANCE_OF_RAW_ORE_BLOCK = 0.02F;
    private static final float SKIP_ORE_IF_GAP_NOISE_IS_BELOW = -0.3F;

    private enum Vein {
        COPPER(class_2246.field_27120.method_9564(), class_2246.field_33509.method_9564(),
                class_2246.field_10474.method_9564(), COPPER_TOP, COPPER_BOTTOM),
        IRON(class_2246.field_29027.method_9564(), class_2246.field_33508.method_9564(),
                class_2246.field_27165.method_9564(), IRON_TOP, IRON_BOTTOM);

        final class_2680 ore;
        final class_2680 raw;
        final class_2680 filler;
        final int top;
        final int bottom;

        Vein(class_2680 ore, class_2680 raw, class_2680 filler, int top, int bottom) {
            this.ore = ore;
            this.raw = raw;
            this.filler = filler;
            this.top = top;
            this.bottom = bottom;
        }
    }

    private OceaniaOreVeins() {
    }

    public static class_6568.class_6569 create(class_6910 toggle, class_6910 ridged, class_6910 gap,
            class_6574 random, OceanFields fields) {
        if (!ENABLED) {
            // When disabled, the rule returns null for every context.
            return context -> null;
        }
        return context -> {
            double toggleValue = toggle.method_40464(context);
            double strength = Math.abs(toggleValue);
            if (strength < (double) VEININESS_THRESHOLD) {
                return null;
            }

            int x = context.comp_371();
            int y = context.comp_372();
            int z = context.comp_373();
            // A positive toggle gives copper and a negative one gives iron, so a toggle of -0.5
            // selects iron with strength 0.5.
            Vein selected = toggleValue > 0.0D ? Vein.COPPER : Vein.IRON;
            // Depth below the ocean floor at this column.
            int relative = class_3532.method_15357(fields.floorAt(x, z)) - y;
            // Both distances must be non-negative; with the floor at 40 and y at -10, relative is
            // 50, so copper's fromTop is 26 and fromBottom is 30.
            int fromTop = relative - selected.top;
            int fromBottom = selected.bottom - relative;
            if (fromTop < 0 || fromBottom < 0) {
                return null;
            }

            // Near either band edge the threshold effectively rises: a block 5 from the nearer
            // edge gets about -0.15, so it needs strength 0.55 rather than 0.4.
            double roundoff = class_3532.method_32854(Math.min(fromTop, fromBottom), 0.0D,
                    (double) EDGE_ROUNDOFF_BEGIN, -MAX_EDGE_ROUNDOFF, 0.0D);
            if (strength + roundoff < (double) VEININESS_THRESHOLD) {
                return null;
            }

            // Three floats are drawn from this positional random in a fixed order, for solidness,
            // richness and the raw block chance, so reordering the checks changes which blocks
            // appear.
            class_5819 blockRandom = random.method_38418(x, y, z);
            if (blockRandom.method_43057() > VEIN_SOLIDNESS) {
                return null;
            }
            if (ridged.method_40464(context) >= 0.0D) {
                return null;
            }

            // Strength 0.4 to 0.6 maps onto richness 0.1 to 0.3, so strength 0.5 gives 0.2; a
            // failed richness or gap check leaves filler.
            double richness = class_3532.method_32854(strength, (double) VEININESS_THRESHOLD,
                    (double) MAX_RICHNESS_THRESHOLD, (double) MIN_RICHNESS, (double) MAX_RICHNESS);
            if (blockRandom.method_43057() < richness
                    && gap.method_40464(context) > (double) SKIP_ORE_IF_GAP_NOISE_IS_BELOW) {
                return blockRandom.method_43057() < CHANCE_OF_RAW_ORE_BLOCK ? selected.raw : selected.ore;
            }
            return selected.filler;
        };
    }
}
