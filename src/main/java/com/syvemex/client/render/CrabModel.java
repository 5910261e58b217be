package com.syvemex.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The shared crab model: a body with paired two-segment legs, claws and eyes. Each leg's upper
 * segment carries the fan ({@code yRot}) and rise ({@code zRot}); the lower segment hangs from its
 * end. Left-side parts are the mirror of right-side ones. The gait alternates legs of each side,
 * with the two sides half a cycle apart, and adds a slow idle sway that remains when the crab stands
 * still. Subclasses supply geometry and gait scaling.
 */
public abstract class CrabModel extends EntityModel<CrabRenderState> {
    /**
     * Scales walkAnimationPos into stride phase. IDLE_SHARE is the fraction of swing left as idle
     * sway.
     */
    private static final float STRIDE_FREQ = 1.15F;
    private static final float IDLE_SHARE = 0.16F;

    protected final ModelPart body;
    private final ModelPart[] legUp;
    private final int legsPerSide;
    private final float[] legFan;
    private final float legUpRise;
    private final float swing;
    private final float lift;
    private final float idleRate;
    private final ModelPart smallClaw;
    private final float smallClawScale;

    /**
     * The root must come from addLegs and addClaws built with the same legsPerSide, because the
     * part names are looked up here. legFan is kept by reference and needs legsPerSide entries.
     */
    protected CrabModel(ModelPart root, int legsPerSide, float[] legFan, float legUpRise,
            float swing, float lift, int gaitTicks, float smallClawScale, boolean smallClawIsRight) {
        super(root);
        this.body = root.getChild("body");
        this.legsPerSide = legsPerSide;
        this.legFan = legFan;
        this.legUpRise = legUpRise;
        this.swing = swing;
        this.lift = lift;
        // Converts the period to radians per tick; 14 ticks gives about 0.449 per tick.
        this.idleRate = (Mth.TWO_PI) / gaitTicks;

        // Scaling the arm also scales its child claw. It is set here and reapplied in setupAnim
        // after the pose reset.
        ModelPart smaller = body.getChild(smallClawIsRight ? "claw_arm_r" : "claw_arm_l");
        this.smallClaw = smaller;
        this.smallClawScale = smallClawScale;
        smaller.xScale = smallClawScale;
        smaller.yScale = smallClawScale;
        smaller.zScale = smallClawScale;

        // Cache the upper segments only — that's all the gait animates ([sides][legsPerSide]); the
        // lower segments are fixed chain members and never need per-tick lookup.
        this.legUp = new ModelPart[legsPerSide * 2];
        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "r" : "l";
            for (int i = 0; i < legsPerSide; i++) {
                this.legUp[side * legsPerSide + i] = body.getChild("leg_up_" + s + i);
            }
        }
    }

    /**
     * Mirroring flips the texture across the box, so left-side boxes reuse the right-side UVs.
     */
    protected static CubeListBuilder uv(int u, int v, boolean mirror) {
        CubeListBuilder b = CubeListBuilder.create().texOffs(u, v);
        return mirror ? b.mirror() : b;
    }

    /**
     * Builds the walking legs on both sides of the body. Each leg is an upper segment
     * ({@code leg_up_*}) with a lower segment ({@code leg_lo_*}) as its child. Boxes run outward from
     * their joint; the left side uses mirrored boxes and negated offsets and rotations. The hip
     * carries the leg's fan ({@code legFan}) and rise ({@code upRise}); the lower segment sits at
     * the end of the upper one and is drooped by {@code loDrop}.
     */
    protected static void addLegs(PartDefinition body, int legsPerSide, int upU, int upV,
            float upW, float upH, float upD, int loU, int loV, float loW, float loH, float loD,
            float hipX, float hipY, float[] legZ, float[] legFan, float upRise, float loDrop) {
        for (int side = 0; side < 2; side++) {
            float sign = side == 0 ? 1F : -1F;
            boolean mirror = side == 1;
            String s = side == 0 ? "r" : "l";
            for (int i = 0; i < legsPerSide; i++) {
                // The box starts at x = 0 on the right and at x = -upW on the mirrored side, so it
                // always extends away from the body.
                PartDefinition leg = body.addOrReplaceChild("leg_up_" + s + i,
                        uv(upU, upV, mirror).addBox(mirror ? -upW : 0F, -upH / 2F, -upD / 2F,
                                upW, upH, upD),
                        PartPose.offsetAndRotation(sign * hipX, hipY, legZ[i], 0F,
                                sign * legFan[i], sign * upRise));

                // The lower leg hangs from the upper's end, drooped about z.
                leg.addOrReplaceChild("leg_lo_" + s + i,
                        uv(loU, loV, mirror).addBox(mirror ? -loW : 0F, -loH / 2F, -loD / 2F,
                                loW, loH, loD),
                        PartPose.offsetAndRotation(sign * upW, 0F, 0F, 0F, 0F, sign * loDrop));
            }
        }
    }

    /**
     * Builds the pincers, one per side: a forearm attached at the shoulder carrying the claw at
     * its tip. Boxes span from their joint outward along local {@code x}; the left side is the
     * mirror of the right, like every other paired part here. One claw is shrunk afterwards by the
     * {@code smallClawScale} passed to the constructor.
     */
    protected static void addClaws(PartDefinition body, int armU, int armV, float armW, float armH,
            float armD, int clawU, int clawV, float clawW, float clawH, float clawD,
            float x, float y, float z, float armYaw, float armPitch, float clawYaw, float clawPitch) {
        for (int side = 0; side < 2; side++) {
            float sign = side == 0 ? 1F : -1F;
            boolean mirror = side == 1;
            String s = side == 0 ? "r" : "l";
            PartDefinition arm = body.addOrReplaceChild("claw_arm_" + s,
                    uv(armU, armV, mirror).addBox(mirror ? -armW : 0F, -armH / 2F, -armD / 2F,
                            armW, armH, armD),
                    PartPose.offsetAndRotation(sign * x, y, z, 0F, sign * armYaw, sign * armPitch));

            // The claw box spans z from -clawD to 0, so it reaches forward from the forearm tip
            // instead of being centred.
            arm.addOrReplaceChild("claw_" + s,
                    uv(clawU, clawV, mirror).addBox(mirror ? -clawW : 0F, -clawH / 2F, -clawD,
                            clawW, clawH, clawD),
                    PartPose.offsetAndRotation(sign * armW, 0F, 0F, 0F, sign * clawYaw, sign * clawPitch));
        }
    }

    /** Builds the two eye stalks, placed symmetrically about the centreline. */
    protected static void addEyes(PartDefinition body, int eyeU, int eyeV,
            float eyeW, float eyeH, float eyeD, float eyeX, float eyeY, float eyeZ) {
        // The box is centred on x and rises from its joint, so both stalks share unmirrored UVs.
        for (int side = 0; side < 2; side++) {
            float sign = side == 0 ? 1F : -1F;
            body.addOrReplaceChild("eye_" + (side == 0 ? "r" : "l"),
                    uv(eyeU, eyeV, false).addBox(-eyeW / 2F, -eyeH, -eyeD / 2F, eyeW, eyeH, eyeD),
                    PartPose.offset(sign * eyeX, eyeY, eyeZ));
        }
    }

    @Override
    public void setupAnim(CrabRenderState state) {
        super.setupAnim(state);
        smallClaw.xScale = smallClawScale;
        smallClaw.yScale = smallClawScale;
        smallClaw.zScale = smallClawScale;

        // Clamped so that fast movement cannot push the swing past its full amplitude.
        float amount = Math.min(state.walkAnimationSpeed, 1F); // 0 idle, 1 full scuttle
        float walkPhase = state.walkAnimationPos * STRIDE_FREQ;
        float idlePhase = state.ageInTicks * idleRate;

        // A damped share of the head turn, plus a slight bob while walking.
        body.yRot = state.yRot * Mth.DEG_TO_RAD * 0.25F;
        body.xRot = state.xRot * Mth.DEG_TO_RAD * 0.25F
                + 0.02F * amount * Mth.sin(walkPhase * 2F);

        for (int side = 0; side < 2; side++) {
            float sign = side == 0 ? 1F : -1F;
            for (int i = 0; i < legsPerSide; i++) {
                ModelPart up = legUp[side * legsPerSide + i];

                // Alternate legs of each side move together, starting each side's alternation
                // opposite so the two sides step 180° apart.
                boolean leading = (i % 2 == 0) == (side == 0);
                float phase = walkPhase + (leading ? 0F : Mth.PI);
                float fore = swing * amount * Mth.sin(phase)
                        + swing * IDLE_SHARE * Mth.sin(idlePhase + i * 1.7F); // idle: slow, neutral stepping
                // Negative cosine is clamped to 0, so a leg lifts for only half of each cycle.
                float liftAmount = lift * amount * Math.max(0F, Mth.cos(phase)); // plant at rest

                // Rotations are rebuilt from the rest fan and rise every frame, not accumulated;
                // sign mirrors the left side.
                up.yRot = sign * (legFan[i] + fore);
                up.zRot = sign * (legUpRise - liftAmount);
            }
        }
    }
}
