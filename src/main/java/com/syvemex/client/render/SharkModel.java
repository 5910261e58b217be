/*
 * Builds a procedural shark mesh for each variant from that variant's shape values, and animates
 * it as a swimming chain. createBodyLayer sizes each section from girth, width ratio and fixed
 * radius and length factors. It nests body2, peduncle and caudal under body1, so each section's
 * rotation adds to its parent's, and hangs the head, jaw and fins off those sections. The
 * constructor looks the chain and jaw up again by the same child names, so names must match in
 * both places. setupAnim orients body1 from the render state, sends a lagged sine wave down the
 * chain and opens the jaw.
 */
package com.syvemex.client.render;

import com.syvemex.mob.SharkVariant;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Procedural shark model.
 * Body shape is taken from {@link SharkVariant.Shape}; texture offsets come from the variant.
 */
public class SharkModel extends EntityModel<SharkRenderState> {
    /**
     * WAVE_LAG is the extra phase delay in radians for each section further back. WAVE_RATE turns
     * walk-animation position into wave phase.
     */
    private static final float WAVE_LAG  = 0.55f;
    private static final float WAVE_RATE = 0.33f;

    /**
     * Each child box starts OVERLAP units before its pivot and is lengthened by the same amount.
     * It reaches back into its parent, so no gap opens when the joint bends.
     */
    private static final float OVERLAP = 1.0f;
    /**
     * Fraction of the snout length that the jaw extends past the head front.
     */
    private static final float JAW_REACH = 0.45f;

    /** Slight inflation that hides seams between rigid body sections. */
    private static final CubeDeformation SEAM = new CubeDeformation(0.02f);

    /**
     * Radius factors relative to the first trunk section; height is girth*2*R and width is
     * girth*widthRatio*R. With girth 4 and widthRatio 1.6, heights round to 8, 7 and 4 and widths
     * to 6, 5 and 3, giving a tapering trunk.
     */
    private static final float R_HEAD       = 0.86f;
    private static final float R_TRUNK1     = 1.00f;
    private static final float R_TRUNK2     = 0.84f;
    private static final float R_PEDUNCLE   = 0.48f;

    /**
     * Each length is also the z offset of the next section's pivot, so changing one shifts every
     * part behind it.
     */
    private static final float L_TRUNK1   = 9.0f;
    private static final float L_TRUNK2   = 8.0f;
    private static final float L_PEDUNCLE = 7.0f;

    /**
     * Kept only for setupAnim, which rotates these five parts each frame.
     */
    private final ModelPart body1;
    private final ModelPart body2;
    private final ModelPart peduncle;
    private final ModelPart caudal;
    private final ModelPart jaw;

    /**
     * The lookups follow the hierarchy built in createBodyLayer: head and body2 sit under body1,
     * and jaw sits under head.
     */
    public SharkModel(ModelPart root) {
        super(root);
        this.body1    = root.getChild("body1");
        this.body2    = body1.getChild("body2");
        this.peduncle = body2.getChild("peduncle");
        this.caudal   = peduncle.getChild("caudal");
        this.jaw      = body1.getChild("head").getChild("jaw");
    }

    /**
     * Rounds to the nearest whole unit and never goes below 1, so a tiny, zero or negative shape
     * value still gives a 1-unit box side. For example 0.3 gives 1 and 2.5 gives 3.
     */
    private static int roundSize(float v) { return Math.max(1, Math.round(v)); }

    public static LayerDefinition createBodyLayer(SharkVariant variant) {
        SharkVariant.Shape shape = variant.shape();
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        float girth = shape.girth();
        float widthRatio = shape.widthRatio();

        // Box sizes are whole units while pivots and box origins stay fractional. d1 is 9, and d2
        // and d3 are 9 and 8 once OVERLAP is added.
        int h1 = roundSize(girth * 2f * R_TRUNK1);
        int w1 = roundSize(girth * widthRatio * R_TRUNK1);
        int d1 = roundSize(L_TRUNK1);
        int h2 = roundSize(girth * 2f * R_TRUNK2);
        int w2 = roundSize(girth * widthRatio * R_TRUNK2);
        int d2 = roundSize(L_TRUNK2 + OVERLAP);
        int h3 = roundSize(girth * 2f * R_PEDUNCLE);
        int w3 = roundSize(girth * widthRatio * R_PEDUNCLE);
        int d3 = roundSize(L_PEDUNCLE + OVERLAP);

        // The box is centred on the pivot in x and y and runs rearward from z 0 over the full
        // trunk length.
        PartDefinition body1 = root.addOrReplaceChild("body1",
                uv(variant, SharkVariant.Box.BODY1).addBox(-w1 / 2f, -h1 / 2f, 0, w1, h1, d1, SEAM),
                PartPose.offset(0, 20f, -4f));

        // The pivot sits at body1's rear end, so yaw on body2 bends the body at that seam.
        PartDefinition body2 = body1.addOrReplaceChild("body2",
                uv(variant, SharkVariant.Box.BODY2)
                        .addBox(-w2 / 2f, -h2 / 2f, -OVERLAP, w2, h2, d2, SEAM),
                PartPose.offset(0, 0, L_TRUNK1));

        PartDefinition peduncle = body2.addOrReplaceChild("peduncle",
                uv(variant, SharkVariant.Box.PEDUNCLE)
                        .addBox(-w3 / 2f, -h3 / 2f, -OVERLAP, w3, h3, d3, SEAM),
                PartPose.offset(0, 0, L_TRUNK2));

        // The tail is two stacked boxes with separate texture offsets. With caudalUp 10, the base
        // spans y -6..0 and the tip starts 30% along the lobe and spans y -10..-5. The whole
        // caudal part is pitched by -0.28 rad.
        int cu = roundSize(shape.caudalUp());
        int cl = roundSize(shape.caudalLo());
        int cd = roundSize(shape.caudalLen() + OVERLAP);
        int cdl = roundSize(shape.caudalLen() * 0.62f + OVERLAP);
        int cuBase = roundSize(shape.caudalUp() * 0.58f);
        int cuTip = roundSize(shape.caudalUp() * 0.48f);
        int cdTip = roundSize(shape.caudalLen() * 0.70f);
        PartDefinition caudal = peduncle.addOrReplaceChild("caudal",
                uv(variant, SharkVariant.Box.CAUDAL)
                        .addBox(-0.5f, -cuBase, -OVERLAP, 1, cuBase, cd)
                        .texOffs(variant.texU(SharkVariant.Box.CAUDAL_TIP), variant.texV(SharkVariant.Box.CAUDAL_TIP))
                        .addBox(-0.5f, -cu, shape.caudalLen() * 0.30f, 1, cuTip, cdTip),
                PartPose.offsetAndRotation(0, 0, L_PEDUNCLE, -0.28f, 0, 0));
        // As a child of caudal, the lower lobe follows the tail swing. It hangs downward from y 0
        // and is pitched by +0.26 rad.
        caudal.addOrReplaceChild("caudal_lower",
                uv(variant, SharkVariant.Box.CAUDAL_LOWER)
                        .addBox(-0.5f, 0, -OVERLAP, 1, cl, cdl),
                PartPose.rotation(0.26f, 0, 0));

        // The head has a zero pose on body1 and no animation of its own, so it moves only with
        // body1. Its box runs from -headLen forward of the pivot to OVERLAP behind it.
        int hh = roundSize(girth * 2f * R_HEAD);
        int wh = roundSize(girth * widthRatio * R_HEAD);
        int dh = roundSize(shape.headLen() + OVERLAP);
        PartDefinition head = body1.addOrReplaceChild("head",
                uv(variant, SharkVariant.Box.HEAD)
                        .addBox(-wh / 2f, -hh / 2f, -shape.headLen(), wh, hh, dh, SEAM),
                PartPose.ZERO);
        // The snout base covers 62% of snoutLen ahead of the head. The narrower tip reaches the
        // full snoutLen and overlaps the base by OVERLAP. Both sit above the head's centre line by
        // fractions of its height.
        float snoutBase = shape.snoutLen() * 0.62f;
        int ws = roundSize(wh * 0.60f);
        int hs = roundSize(hh * 0.30f);
        int ds = roundSize(snoutBase + OVERLAP);
        int wt = roundSize(wh * 0.36f);
        int ht = roundSize(hh * 0.18f);
        int dt = roundSize(shape.snoutLen() * 0.38f + OVERLAP);
        head.addOrReplaceChild("snout",
                uv(variant, SharkVariant.Box.SNOUT)
                        .addBox(-ws / 2f, -hh * 0.2f - hs / 2f, -shape.headLen() - snoutBase, ws, hs, ds)
                        .texOffs(variant.texU(SharkVariant.Box.SNOUT_TIP), variant.texV(SharkVariant.Box.SNOUT_TIP))
                        .addBox(-wt / 2f, -hh * 0.1f - ht / 2f, -shape.headLen() - shape.snoutLen(), wt, ht, dt),
                PartPose.ZERO);
        // The jaw pivots 30% of head height below the head centre, at z 0. Its 2-unit-thick box
        // runs from 45% of the snout ahead of the head back to about that pivot, so xRot swings it
        // about its rear edge.
        int wj = roundSize(wh * 0.76f);
        int dj = roundSize(shape.headLen() + shape.snoutLen() * JAW_REACH);
        head.addOrReplaceChild("jaw",
                uv(variant, SharkVariant.Box.JAW)
                        .addBox(-wj / 2f, 0, -shape.headLen() - shape.snoutLen() * JAW_REACH, wj, 2, dj),
                PartPose.offset(0, hh * 0.30f, 0));

        // Built like the caudal fin, with a base box and a tip box that starts 30% along. It is
        // sunk half a unit into body1's top, placed 28% along the trunk and tilted 0.34 rad.
        int dH = roundSize(shape.dorsalH());
        int dL = roundSize(shape.dorsalLen());
        int dBase = roundSize(shape.dorsalH() * 0.55f);
        int dTip = roundSize(shape.dorsalH() * 0.52f);
        int dLTip = roundSize(shape.dorsalLen() * 0.65f);
        body1.addOrReplaceChild("dorsal",
                uv(variant, SharkVariant.Box.DORSAL)
                        .addBox(-0.5f, -dBase, 0, 1, dBase, dL)
                        .texOffs(variant.texU(SharkVariant.Box.DORSAL_TIP), variant.texV(SharkVariant.Box.DORSAL_TIP))
                        .addBox(-0.5f, -dH, shape.dorsalLen() * 0.30f, 1, dTip, dLTip),
                PartPose.offsetAndRotation(0, -h1 / 2f + 0.5f, L_TRUNK1 * 0.28f, 0.34f, 0, 0));

        // The box is 3 units long and placed at L_TRUNK2 - 3.04, so it ends just short of body2's
        // rear end.
        int d2H = roundSize(shape.dorsalH() * 0.34f);
        body2.addOrReplaceChild("dorsal2",
                uv(variant, SharkVariant.Box.DORSAL2).addBox(-0.5f, -d2H, 0, 1, d2H, 3),
                PartPose.offsetAndRotation(0, -h2 / 2f + 0.5f, L_TRUNK2 - 3.04f, 0.30f, 0, 0));

        // A one-unit slab as wide as body2, sunk half a unit into its underside at 48% of its
        // length.
        body2.addOrReplaceChild("pelvic",
                uv(variant, SharkVariant.Box.PELVIC).addBox(-w2 / 2f, 0, 0, w2, 1, 3),
                PartPose.offset(0, h2 / 2f - 0.5f, L_TRUNK2 * 0.48f));

        // Each fin is a root box plus a tip box shifted back by 22% of pectLen, and Math.max keeps
        // their widths at least 3 and 2. The left fin extends along +x with mirrored texture. The
        // right fin uses negated x positions and opposite y and z rotations.
        int plRoot = roundSize(shape.pectLen() * 0.55f);
        int pwRoot = roundSize(Math.max(3f, shape.pectLen() * 0.55f));
        int plTip = roundSize(shape.pectLen() * 0.50f);
        int pwTip = roundSize(Math.max(2f, shape.pectLen() * 0.34f));
        float pz = shape.pectLen() * 0.22f;
        body1.addOrReplaceChild("pectoral_left",
                uv(variant, SharkVariant.Box.PECTORAL)
                        .mirror()
                        .addBox(0, -0.5f, 0, plRoot, 1, pwRoot)
                        .texOffs(variant.texU(SharkVariant.Box.PECTORAL_TIP), variant.texV(SharkVariant.Box.PECTORAL_TIP))
                        .mirror()
                        .addBox(plRoot - 0.5f, -0.5f, pz, plTip, 1, pwTip),
                PartPose.offsetAndRotation(w1 / 2f - 0.5f, h1 * 0.18f, L_TRUNK1 * 0.18f, 0, -0.42f, 0.52f));
        body1.addOrReplaceChild("pectoral_right",
                uv(variant, SharkVariant.Box.PECTORAL)
                        .addBox(-plRoot, -0.5f, 0, plRoot, 1, pwRoot)
                        .texOffs(variant.texU(SharkVariant.Box.PECTORAL_TIP), variant.texV(SharkVariant.Box.PECTORAL_TIP))
                        .addBox(-plRoot - plTip + 0.5f, -0.5f, pz, plTip, 1, pwTip),
                PartPose.offsetAndRotation(-w1 / 2f + 0.5f, h1 * 0.18f, L_TRUNK1 * 0.18f, 0, 0.42f, -0.52f));

        // Every texU/texV offset used above is laid out on this shared texture size.
        return LayerDefinition.create(mesh, SharkVariant.TEX_W, SharkVariant.TEX_H);
    }

    private static CubeListBuilder uv(SharkVariant variant, SharkVariant.Box box) {
        return CubeListBuilder.create().texOffs(variant.texU(box), variant.texV(box));
    }

    /**
     * super.setupAnim runs first, and then every animated angle is set or added here.
     */
    @Override
    public void setupAnim(SharkRenderState state) {
        super.setupAnim(state);
        // The state carries pitch and yaw in degrees; the model parts take radians.
        body1.xRot = state.xRot * Mth.DEG_TO_RAD;
        body1.yRot = state.yRot * Mth.DEG_TO_RAD;
        // bankAmount is used directly as radians of roll, scaled down to 55%.
        body1.zRot = state.bankAmount * 0.55f;

        float phase = state.walkAnimationPos * WAVE_RATE;
        // Speed is capped at 1 and charging multiplies it by 1.7 up to 1.6. The scale s never
        // drops below 0.12, so an idle shark still sways. Speed 1 gives s = 1.0, and a charge at
        // speed 0.8 gives amp 1.36 and s ≈ 1.32.
        float amp = Math.min(state.walkAnimationSpeed, 1.0f);
        if (state.charging) amp = Math.min(amp * 1.7f, 1.6f);
        float s = 0.12f + 0.88f * amp;

        // This adds to the yaw set above, so it must follow that line. The amplitudes grow toward
        // the tail, and each section lags WAVE_LAG more, so the wave travels rearward. Children
        // inherit their parents' yaw, so the tail's final angle is the sum along the chain.
        body1.yRot += -0.06f * s * Mth.sin(phase);
        body2   .yRot =  0.15f * s * Mth.sin(phase - WAVE_LAG);
        peduncle.yRot =  0.26f * s * Mth.sin(phase - WAVE_LAG * 2f);
        caudal  .yRot =  0.32f * s * Mth.sin(phase - WAVE_LAG * 3f);

        // jawOpen 1 opens the jaw by 0.6 rad.
        jaw.xRot = state.jawOpen * 0.6f;
    }
}
