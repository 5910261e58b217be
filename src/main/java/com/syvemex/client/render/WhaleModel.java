package com.syvemex.client.render;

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
 * Whale model on a {@code 512×512} texture: a body1/body2/body3 chain, a two-section
 * peduncle, fluke, flippers, dorsal fin, a hinged jaw and a throat/gullet that is
 * scaled every frame in {@link #setupAnim} to follow the gape.
 *
 * <p>Swimming is a travelling wave in pitch along the body chain, whose phase scrolls
 * with {@code walkAnimationPos} and whose amplitude ramps with the walk speed.
 */
public class WhaleModel extends EntityModel<WhaleRenderState> {

    // ---------------- swim amplitudes ----------------

    private static final float WAVE_LAG = 0.62F;    // per-band travelling phase delay (rad)
    /**
     * The fluke lags this much more than a sixth band would, so its pitch peaks after ped2's does.
     */
    private static final float FLUKE_FEATHER = 0.9F; // extra phase delay of the fluke (rad)
    /**
     * Indexed 0..5 for body1, body2, body3, ped1, ped2 and fluke. Each part is a child of the one
     * before, so pitches add up down the chain. The fluke's world pitch includes all five
     * ancestors.
     */
    private static final float[] WAVE_AMP = {
            0.048F, 0.050F, 0.092F, 0.143F, 0.186F, 0.219F
    }; // per-band amplitude (rad), head to fluke
    /**
     * At walkAnimationPos 10 the phase is 1.9 rad.
     */
    private static final float WAVE_RATE = 0.19F;   // wave phase per walk-animation unit
    private static final float OVERLAP = 1.0F;
    /**
     * Grows each chain box by 0.02 on every side, so neighbouring boxes overlap slightly.
     */
    private static final CubeDeformation SEAM = new CubeDeformation(0.02F);

    /** jaw hinge height; the gullet panels are laid out from this point */
    private static final float MOUTH_Y = 4.16F;
    private final ModelPart body1, body2, body3, ped1, ped2, fluke;
    private final ModelPart head, jaw;
    private final ModelPart throat2, throat3, gulletStep;           // throat floor sections, scaled with the gape
    /**
     * Must hold exactly the panels created in createBodyLayer.
     */
    private final ModelPart[] gullet = new ModelPart[WhaleGeometry.GULLET_SLICES];   // gullet panels along the throat

    /**
     * Child names and parents here must match createBodyLayer. The gullet panels and throat2 hang
     * off body1, and throat3 off body2.
     */
    public WhaleModel(ModelPart root) {
        super(root);
        body1 = root.getChild("body1");
        head = body1.getChild("head");
        jaw = head.getChild("jaw");
        body2 = body1.getChild("body2");
        body3 = body2.getChild("body3");
        ped1 = body3.getChild("ped1");
        ped2 = ped1.getChild("ped2");
        fluke = ped2.getChild("fluke");
        throat2 = body1.getChild("throat2");
        throat3 = body2.getChild("throat3");
        gulletStep = body1.getChild("gullet_step");
        for (int i = 0; i < WhaleGeometry.GULLET_SLICES; i++) gullet[i] = body1.getChild("gullet_" + i);
    }

    private static CubeListBuilder uv(int u, int v) {
        return CubeListBuilder.create().texOffs(u, v);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---- body1 — front body, root of the chain ----
        PartDefinition body1 = root.addOrReplaceChild("body1",
                uv(0, 0).addBox(-29.0F, -25.0F, 0.0F, 58.0F, 50.0F, 70.0F, SEAM),
                PartPose.offset(0.0F, -8.0F, -92.0F));
        // head: skull block, rostrum, rostrum tip, centre ridge and blowhole mound
        PartDefinition head = body1.addOrReplaceChild("head",
                uv(228, 229).addBox(-23.0F, -18.0F, -34.0F, 46.0F, 36.0F, 34.0F, SEAM)
                .texOffs(178, 388).addBox(-17.5F, -15.84F, -73.0F, 35.0F, 20.0F, 40.0F)
                .texOffs(328, 388).addBox(-13.5F, -10.84F, -100.0F, 27.0F, 15.0F, 29.0F)
                .texOffs(126, 319).addBox(-1.5F, -13.34F, -100.0F, 3.0F, 3.0F, 65.0F)
                .texOffs(434, 319).addBox(-9.0F, -23.0F, -36.64F, 18.0F, 6.0F, 15.0F),
                PartPose.ZERO);
        // jaw: a 36×12×78 box hinged at MOUTH_Y
        head.addOrReplaceChild("jaw", uv(0, 229).addBox(-18.0F, 0.0F, -77.0F, 36.0F, 12.0F, 78.0F),
                PartPose.offset(0.0F, MOUTH_Y, -23.0F));
        // gullet panels: 22 evenly spaced strips (each 42×17×3), resized every frame.
        // Children of body1, so they rotate with the body but not with the jaw.
        for (int i = 0; i < WhaleGeometry.GULLET_SLICES; i++) {
            // Panel i sits at z = -23 - 2i (i=0 → -23, i=21 → -65). This 2-unit spacing is what
            // setupAnim assumes when it computes each panel's mid distance.
            body1.addOrReplaceChild("gullet_" + i, uv(106, 452).addBox(-21.0F, 0.0F, -2.0F, 42.0F, 17.0F, 3.0F),
                    PartPose.offset(0.0F, 0.0F, -23.0F - i * WhaleGeometry.GULLET_SLICE_LEN));
        }
        // gullet_step: bridges the gullet bottom down to the throat behind it
        body1.addOrReplaceChild("gullet_step", uv(0, 388).addBox(-21.0F, 0.0F, -46.0F, 42.0F, 17.0F, 47.0F),
                PartPose.offset(0.0F, 0.0F, 23.0F));
        // throat2: throat floor under body1, not attached to the jaw
        body1.addOrReplaceChild("throat2", uv(0, 120).addBox(-20.0F, 0.0F, -92.0F, 40.0F, 16.0F, 93.0F),
                PartPose.offset(0.0F, 0.0F, 69.0F));

        // ---- flippers: inner and outer segment per side ----
        body1.addOrReplaceChild("flipper_left",
                uv(276, 452).mirror()
                        .addBox(0.0F, -1.0F, 0.0F, 28.0F, 2.0F, 14.0F)
                        .texOffs(440, 388).mirror().addBox(27.5F, -1.0F, 3.64F, 23.0F, 2.0F, 10.0F),
                PartPose.offsetAndRotation(28.0F, 11.0F, 19.04F, 0.0F, -0.52F, 0.34F));
        // Mirror of flipper_left: x offsets, yaw and roll are negated.
        body1.addOrReplaceChild("flipper_right",
                uv(276, 452).addBox(-28.0F, -1.0F, 0.0F, 28.0F, 2.0F, 14.0F)
                        .texOffs(440, 388).addBox(-50.5F, -1.0F, 3.64F, 23.0F, 2.0F, 10.0F),
                PartPose.offsetAndRotation(-28.0F, 11.0F, 19.04F, 0.0F, 0.52F, -0.34F));

        // ---- body2 — flank (52×46×62) ----
        PartDefinition body2 = body1.addOrReplaceChild("body2",
                uv(256, 0).addBox(-26.0F, -23.0F, -1.0F, 52.0F, 46.0F, 62.0F, SEAM),
                PartPose.offset(0.0F, 0.0F, 69.0F));
        // throat3: 31 wide, continues the throat floor under body2
        body2.addOrReplaceChild("throat3", uv(262, 319).addBox(-15.5F, 0.0F, -54.0F, 31.0F, 12.0F, 55.0F),
                PartPose.offset(0.0F, 0.0F, 54.0F));

        // ---- body3 — mid body ----
        PartDefinition body3 = body2.addOrReplaceChild("body3",
                uv(266, 120).addBox(-20.0F, -19.0F, -1.0F, 40.0F, 38.0F, 59.0F, SEAM),
                PartPose.offset(0.0F, 0.0F, 61.0F));
        // dorsal fin — cosmetic, rides body3
        body3.addOrReplaceChild("dorsal", uv(484, 0).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 12.0F),
                PartPose.offsetAndRotation(0.0F, -17.0F, 58.0F, 0.14F, 0.0F, 0.0F));

        // ---- ped1 — peduncle ----
        PartDefinition ped1 = body3.addOrReplaceChild("ped1",
                uv(0, 319).addBox(-11.0F, -14.0F, -1.0F, 22.0F, 28.0F, 41.0F, SEAM),
                PartPose.offset(0.0F, 0.0F, 58.0F));

        // ---- ped2 — tail base ----
        PartDefinition ped2 = ped1.addOrReplaceChild("ped2",
                uv(388, 229).addBox(-7.5F, -9.0F, -1.0F, 15.0F, 18.0F, 38.0F, SEAM),
                PartPose.offset(0.0F, 0.0F, 40.0F));

        // ---- fluke: centre piece plus one blade per side ----
        ped2.addOrReplaceChild("fluke",
                uv(0, 452).addBox(-16.0F, -1.5F, -1.0F, 32.0F, 3.0F, 21.0F)
                        .texOffs(196, 452).mirror().addBox(15.5F, -1.0F, 9.45F, 26.0F, 2.0F, 14.0F)
                        .texOffs(196, 452).addBox(-41.5F, -1.0F, 9.45F, 26.0F, 2.0F, 14.0F),
                PartPose.offset(0.0F, 0.0F, 21.0F + 16.0F));

        // Every texOffs above must fit within this 512×512 size.
        return LayerDefinition.create(mesh, WhaleGeometry.TEX_W, WhaleGeometry.TEX_H);
    }

    /**
     * Picks the last {@link WhaleGeometry#POUCH_STAGES} entry whose gape threshold is reached.
     * {@code out} = {width scale, height scale}; both 1 when no stage applies.
     */
    private static void pouchStage(float g, float[] out) {
        // Later matching entries overwrite earlier ones, so POUCH_STAGES must be in ascending
        // threshold order. An empty table leaves both scales at 1.
        float sw = 1.0F;
        float sh = 1.0F;
        for (float[] s : WhaleGeometry.POUCH_STAGES) {
            if (g >= s[0]) {
                sw = s[1];
                sh = s[2];
            }
        }
        out[0] = sw;
        out[1] = sh;
    }

    /**
     * Scratch buffer reused by every setupAnim call on this model, so no array is allocated per
     * frame.
     */
    private final float[] stage = new float[2];

    /**
     * Applies the render pitch/yaw to the whole body, the travelling swim wave along the
     * chain, and the jaw opening with the gullet and throat scaling that follows it.
     */
    @Override
    public void setupAnim(WhaleRenderState s) {
        super.setupAnim(s);
        // Must be assigned before the wave is added to body1.xRot below.
        body1.xRot = s.xRot * Mth.DEG_TO_RAD;
        body1.yRot = s.yRot * Mth.DEG_TO_RAD;

        float waveI = s.walkAnimationPos * WAVE_RATE;
        // 0.25 floor: keeps a slow wave going even when the whale is not moving
        float amp = 0.25F + 0.75F * Math.min(s.walkAnimationSpeed, 1.0F);
        body1.xRot += WAVE_AMP[0] * amp * Mth.sin(waveI);
        // Band n is delayed by n × WAVE_LAG, so the crest travels from head to fluke.
        body2.xRot = WAVE_AMP[1] * amp * Mth.sin(waveI - WAVE_LAG);
        body3.xRot = WAVE_AMP[2] * amp * Mth.sin(waveI - WAVE_LAG * 2);
        ped1.xRot = WAVE_AMP[3] * amp * Mth.sin(waveI - WAVE_LAG * 3);
        ped2.xRot = WAVE_AMP[4] * amp * Mth.sin(waveI - WAVE_LAG * 4);
        fluke.xRot = WAVE_AMP[5] * amp * Mth.sin(waveI - WAVE_LAG * 5 - FLUKE_FEATHER);

        // jaw + gullet: the jaw opens on its hinge and every visible gullet panel is
        // resized to fill the space between the jaw and the pouch bottom.
        float g = s.gape;
        // jaw angle in radians, proportional to the gape
        float oa = g * WhaleGeometry.JAW_FULL;
        // At g = 1 the jaw opens 1.36 rad.
        jaw.xRot = oa;
        pouchStage(g, stage);
        float sw = stage[0], sh = stage[1];
        // body1-relative heights: panel top, scaled pouch bottom and the open jaw tip
        float fTop = 10.0F, cBot = 10.0F + 17.0F * sh;
        // 78 is the jaw box depth. For g = 0.5: oa = 0.68, sin ≈ 0.629, so jawY ≈ 53.2.
        float jawY = MOUTH_Y + 78.0F * Mth.sin(oa);
        // The gullet floor never rises above the scaled pouch bottom.
        float floorEnd = Math.max(cBot, jawY);
        // Clamped at 1.5 rad (tan ≈ 14.1) so tan stays finite as oa nears π/2. oa reaches the
        // clamp at g ≈ 1.10.
        float tanO = (float) Math.tan(Math.min(oa, 1.5F));
        for (int i = 0; i < WhaleGeometry.GULLET_SLICES; i++) {
            ModelPart p = gullet[i];
            // Distance of panel i's centre behind the hinge: 1 for i=0, 43 for i=21.
            float mid = (i + 0.5F) * WhaleGeometry.GULLET_SLICE_LEN;
            // Height of the open jaw line at that distance, but never above fTop.
            float top = Math.max(fTop, MOUTH_Y + mid * tanO);
            // Panels within 0.5 of the floor are hidden rather than given a zero or negative
            // yScale.
            if (top >= floorEnd - 0.5F) { p.visible = false; continue; }
            p.visible = true;
            p.y = top;
            p.xScale = sw;
            // The box is 17 tall, so this stretches it from top to floorEnd. top 10 and floorEnd
            // 44 give 2.0.
            p.yScale = (floorEnd - top) / 17.0F;
        }
        // throat sections follow the pouch scale, throat2 more strongly than throat3
        float t2Bot = 11.0F + 16.0F * (1.0F + (sh - 1.0F) * 0.78F);
        throat2.y = 11.0F;
        throat2.xScale = 1.0F + (sw - 1.0F) * 0.78F;
        throat2.yScale = 1.0F + (sh - 1.0F) * 0.78F;
        throat3.y = 13.0F;
        throat3.xScale = 1.0F + (sw - 1.0F) * 0.42F;
        throat3.yScale = 1.0F + (sh - 1.0F) * 0.42F;
        // bridge between the gullet bottom and throat2's bottom, shown only when deep enough
        float stepTop = 10.0F;
        // Midway between the gullet floor and throat2's bottom.
        float stepBot = 0.5F * (floorEnd + t2Bot);
        // 3.4 is 0.2 of the 17-unit box; any shallower bridge is hidden.
        if (stepBot > stepTop + 3.4F) {
            gulletStep.visible = true;
            gulletStep.y = stepTop;
            gulletStep.xScale = sw;
            gulletStep.yScale = (stepBot - stepTop) / 17.0F;
        } else {
            gulletStep.visible = false;
        }
    }
}
