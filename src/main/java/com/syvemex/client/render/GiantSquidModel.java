package com.syvemex.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The giant squid: a long mantle with a tip and two fins, a head with two eyes, eight
 * segmented arms and a pair of long tentacles ending in clubs. Arm segment names and wave
 * amplitudes come from {@link GiantSquidGeometry}.
 *
 * <p>Every animated angle is set absolutely in {@link #setupAnim(GiantSquidRenderState)}
 * each frame, so nothing carries over between frames.
 */
public class GiantSquidModel extends EntityModel<GiantSquidRenderState>
{
    private final ModelPart body;
    private final ModelPart mantle;
    private final ModelPart[] armBase;
    private final ModelPart[][] armJoint;
    private final ModelPart[] tentBase;
    private final ModelPart[][] tentJoint;

    public GiantSquidModel(ModelPart root)
    {
        super(root);
        body = root.getChild("body");
        mantle = body.getChild("mantle");
        armBase = new ModelPart[GiantSquidGeometry.ARMS];
        // The second dimension is one short of the segment count because the first segment of each
        // arm is kept in armBase, so joint m sits at index m - 1.
        armJoint = new ModelPart[GiantSquidGeometry.ARMS][GiantSquidGeometry.ARM_SEGMENTS.length - 1];
        for (int id = 0; id < GiantSquidGeometry.ARMS; id++)
        {
            // Names must match createBodyLayer exactly. Each later segment is a child of the one
            // before it, so the lookup walks down the chain.
            ModelPart part = body.getChild("arm_" + GiantSquidGeometry.ARM_SEGMENTS[0] + id);
            armBase[id] = part;
            for (int m = 1; m < GiantSquidGeometry.ARM_SEGMENTS.length; m++)
            {
                part = part.getChild("arm_" + GiantSquidGeometry.ARM_SEGMENTS[m] + id);
                armJoint[id][m - 1] = part;
            }
        }
        tentBase = new ModelPart[2];
        // Three slots per tentacle: the two shaft joints at indices 0 and 1, and the club at index
        // 2.
        tentJoint = new ModelPart[2][3];
        for (int id = 0; id < 2; id++)
        {
            // Index 0 is the right tentacle and index 1 the left, the same mapping createBodyLayer
            // uses with sign +1 for index 0.
            String suffix = id == 0 ? "r" : "l";
            ModelPart part = body.getChild("tent_" + suffix);
            tentBase[id] = part;
            for (int m = 1; m < GiantSquidGeometry.TENT_SEGMENTS; m++)
            {
                part = part.getChild("tent_" + suffix + m);
                tentJoint[id][m - 1] = part;
            }
            // The club is the last joint of each tentacle chain.
            tentJoint[id][2]
                = part.getChild("club_" + suffix);
        }
    }

    /**
     * Mirroring flips the texture on the cuboid so a left-side part can reuse the right-side UVs.
     */
    private static CubeListBuilder uv(int u, int v, boolean mirror)
    {
        CubeListBuilder cubes = CubeListBuilder.create().texOffs(u, v);
        return mirror ? cubes.mirror() : cubes;
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The swim node everything else hangs from.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(),
            PartPose.offset(0.0F, GiantSquidGeometry.AXIS_Y, 0.0F));

        // Mantle, with its long axis along local Z.
        body.addOrReplaceChild("mantle",
            uv(0, 0, false).addBox(-8.5F, -8.5F, -21.0F, 17.0F, 17.0F, 42.0F),
            PartPose.ZERO);

        // Mantle tip, at the rear end of the mantle.
        body.addOrReplaceChild("tip",
            uv(60, 59, false).addBox(-4.5F, -4.5F, 0.0F, 9.0F, 9.0F, 12.0F),
            PartPose.offset(0.0F, 0.0F, 21.0F));

        // Fins on both sides near the rear, the left one mirrored.
        for (int side = 0; side < 2; side++)
        {
            // The right fin sits at x +8 and the left at x -8, just inside the mantle's half-width
            // of 8.5. The mirrored box runs from -16 to 0, so both fins extend outward.
            float sign = side == 0 ? 1.0F : -1.0F;
            boolean mirror = side == 1;
            body.addOrReplaceChild("fin_" + (side == 0 ? "r" : "l"),
                uv(0, 82, mirror).addBox(mirror ? -16.0F : 0.0F, -1.5F, -8.0F, 16.0F, 3.0F, 16.0F),
                PartPose.offsetAndRotation(sign * 8.0F, 0.0F, 15.0F, 0.0F, 0.0F, sign * 0.18F));
        }

        // Head, in front of the mantle.
        PartDefinition head = body.addOrReplaceChild("head",
            uv(0, 59, false).addBox(-7.0F, -6.5F, -10.0F, 14.0F, 13.0F, 10.0F),
            PartPose.offset(0.0F, 0.0F, -21.0F));

        for (int side = 0; side < 2; side++)
        {
            float sign = side == 0 ? 1.0F : -1.0F;

            head.addOrReplaceChild("eye_" + (side == 0 ? "r" : "l"),
                uv(96, 82, false).addBox(-4.5F, -4.5F, -2.0F, 9.0F, 9.0F, 4.0F),
                PartPose.offset(sign * 7.2F, -1.0F, -3.5F));
        }

        // Arm segment sizes (width, length, depth) and texture offsets, base to tip.
        float[][] segSize = {{4.0F, 14.0F, 4.0F}, {3.0F, 12.0F, 3.0F}, {2.0F, 10.0F, 2.0F}};
        int[][] segUv = {{102, 59}, {84, 82}, {118, 0}};
        // segSize and segUv list exactly three segments, and the loops below index them by
        // segment. A different segment count must fail here rather than index past the tables or
        // leave segments unbuilt.
        if (segSize.length != GiantSquidGeometry.ARM_SEGMENTS.length)
        {
            throw new IllegalStateException("GiantSquidModel has " + segSize.length
                + " arm segments but GiantSquidGeometry declares "
                + GiantSquidGeometry.ARM_SEGMENTS.length
                + "; rerun tools/giant_squid_textures.py --install and update this model");
        }
        for (int id = 0; id < GiantSquidGeometry.ARMS; id++)
        {
            // Arms are spaced evenly on a ring around the head.
            float clock = (float) ((2 * Math.PI) * id / 8.0);
            // Each base sits on a ring of radius 5 at (-sin, cos) * 5. For example, id 0 lands at
            // (0, 5, -10) and id 2 at (-5, 0, -10). The pitch is 0.42 short of -π/2 and must equal
            // the rest pitch in setupAnim.
            PartDefinition base = body.addOrReplaceChild("arm_" + GiantSquidGeometry.ARM_SEGMENTS[0] + id,
                uv(segUv[0][0], segUv[0][1], false)
                    .addBox(-segSize[0][0] / 2.0F, 0.0F, -segSize[0][2] / 2.0F,
                        segSize[0][0], segSize[0][1], segSize[0][2]),
                PartPose.offsetAndRotation(-Mth.sin(clock) * GiantSquidGeometry.ARM_R, Mth.cos(clock) * GiantSquidGeometry.ARM_R, -10.0F,
                    -1.1507964F, 0.0F, clock));
            for (int m = 1; m < GiantSquidGeometry.ARM_SEGMENTS.length; m++)
            {
                // Each segment starts at the end of its parent, offset by the parent's length (14,
                // then 12). The 0.46 total bend is split evenly, 0.23 per joint, which matches
                // setupAnim's cast at zero wave.
                base = base.addOrReplaceChild("arm_" + GiantSquidGeometry.ARM_SEGMENTS[m] + id,
                    uv(segUv[m][0], segUv[m][1], false)
                        .addBox(-segSize[m][0] / 2.0F, 0.0F, -segSize[m][2] / 2.0F,
                            segSize[m][0], segSize[m][1], segSize[m][2]),
                    PartPose.offsetAndRotation(0.0F, segSize[m - 1][1], 0.0F,
                        GiantSquidGeometry.ARM_BEND / (GiantSquidGeometry.ARM_SEGMENTS.length - 1), 0.0F, 0.0F));
            }
        }

        // Tentacles: three shaft segments each, ending in a club.
        for (int id = 0; id < 2; id++)
        {
            float sign = id == 0 ? 1.0F : -1.0F;
            String suffix = id == 0 ? "r" : "l";
            // ±π/2 puts the right tentacle at (-3, 2, -10) and the left at (3, 2, -10). The pitch
            // is 0.16 short of -π/2 and must equal the rest pitch in setupAnim.
            float clock = sign * Mth.HALF_PI;
            PartDefinition tent = body.addOrReplaceChild("tent_" + suffix,
                uv(48, 59, false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 20.0F, 3.0F),
                PartPose.offsetAndRotation(-Mth.sin(clock) * GiantSquidGeometry.TENT_R, Mth.cos(clock) * GiantSquidGeometry.TENT_R + 2.0F, -10.0F,
                    -1.4107964F, 0.0F, clock));
            for (int m = 1; m < GiantSquidGeometry.TENT_SEGMENTS; m++)
            {
                // Each shaft segment is 20 long, so the next one is offset by 20. The 0.06 bend
                // matches the rest bend in setupAnim.
                tent = tent.addOrReplaceChild("tent_" + suffix + m,
                    uv(48, 59, false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 20.0F, 3.0F),
                    PartPose.offsetAndRotation(0.0F, 20.0F, 0.0F, 0.06F, 0.0F, 0.0F));
            }
            tent.addOrReplaceChild("club_" + suffix,
                uv(64, 82, false).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.offset(0.0F, 20.0F, 0.0F));
        }

        // All texOffs above must fit this 128 by 128 sheet.
        return LayerDefinition.create(mesh, GiantSquidGeometry.TEX_W, GiantSquidGeometry.TEX_H);
    }

    @Override
    public void setupAnim(GiantSquidRenderState state)
    {
        super.setupAnim(state);
        float phase = state.wavePhase;
        float lag = state.turnLag;
        float jet = state.jet;
        float strike = state.strike;

        // Jet: the mantle narrows and lengthens slightly.
        float prime = 1.0F - 0.16F * jet;
        mantle.xScale = prime;
        mantle.yScale = prime;
        mantle.zScale = 1.0F + 0.05F * jet;

        // Strike: the arm ring opens.
        float ring = strike * 0.90F;
        // Must equal the total bend baked into createBodyLayer. At full strike the base pitch
        // rises by 0.63 and each joint drops by 0.45.
        final float cast = GiantSquidGeometry.ARM_BEND; // total rest bend along each arm

        for (int id = 0; id < GiantSquidGeometry.ARMS; id++)
        {
            // Must match the ring angle in createBodyLayer, or the arm's rest zRot would differ
            // from its baked pose.
            float clock = (float) ((2 * Math.PI) * id / 8.0);

            // Each arm's wave is offset by its position on the ring.
            float armPhase = phase + clock;
            // The ring offset added to the phase is the ring angle, and the sum goes straight into
            // sin as radians. Neighbouring arms therefore differ by π/4 rad.
            float base = GiantSquidGeometry.ARM_WAVE[0]
                * Mth.sin(armPhase);

            // The lag term scales with cos(clock). Arms at clock 0 and π trail in opposite
            // directions, while the side arms get the lag on zRot instead.
            armBase[id].xRot = -1.1507964F + 0.7F * ring + base + lag * Mth.cos(clock) * 0.5F;
            armBase[id].zRot = clock + lag * Mth.sin(clock) * 0.3F;

            for (int m = 0; m < armJoint[id].length; m++)
            {
                // The index is clamped, so a wave table shorter than the joint count reuses its
                // last amplitude. ARM_WAVE[0] is kept for the base.
                float gain = GiantSquidGeometry.ARM_WAVE[Math.min(m + 1, GiantSquidGeometry.ARM_WAVE.length - 1)];
                // Joint m lags by (m + 1) * 0.17 turns, about 1.07 rad for m = 0 and 2.14 rad for
                // m = 1, so the wave travels toward the tip.
                armJoint[id][m].xRot = cast / (GiantSquidGeometry.ARM_SEGMENTS.length - 1)
                    - 0.5F * ring
                    + gain * Mth.sin(armPhase - (m + 1) * GiantSquidGeometry.WAVE_LAG * Mth.TWO_PI);
            }
        }

        // Tentacles wave along their length; the strike damps the bend and the wave.
        for (int id = 0; id < 2; id++)
        {
            float sign = id == 0 ? 1.0F : -1.0F;
            float clock = sign * Mth.HALF_PI;

            // Both tentacles use the phase without a ring offset, so they wave together. cos(±π/2)
            // is near zero, so turn lag barely moves them.
            float base = GiantSquidGeometry.TENT_WAVE[0] * Mth.sin(phase);
            tentBase[id].xRot = -1.4107964F + base + lag * Mth.cos(clock) * 0.6F;

            // The length of 3 includes the club. The club therefore bends and waves here even
            // though its baked pose has no rotation.
            for (int m = 0; m < tentJoint[id].length; m++)
            {
                float gain = GiantSquidGeometry.TENT_WAVE[Math.min(m + 1, GiantSquidGeometry.TENT_WAVE.length - 1)];
                float bend = 0.06F;
                // At full strike this is 0.2, which cuts the 0.06 bend to 0.012 and the wave to a
                // fifth.
                float oneShot = 1.0F - 0.8F * strike;
                tentJoint[id][m].xRot = bend * oneShot
                    + gain * oneShot * Mth.sin(phase - (m + 1) * GiantSquidGeometry.WAVE_LAG * Mth.TWO_PI);
            }
        }
    }
}
