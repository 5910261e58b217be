package com.syvemex.client.render;

import com.syvemex.mob.AbstractJellyfish;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Shared body for the jellyfish: rim, bell and dome stacked above the origin, a ring of
 * tentacles and a ring of oral arms, and optionally a trailer.
 *
 * <p>All motion is driven by {@link JellyfishRenderState#bellTurns bellTurns}: the bell
 * squashes as it contracts and the tentacles and orals kick behind it.
 *
 * <p>All of a frame's motion is set absolutely every frame, so nothing carries over.
 */
public abstract class JellyfishModel extends EntityModel<JellyfishRenderState>
{
    // Share of the horizontal squash applied to the bell height.
    private static final float BELL_HEIGHT_SHARE = 0.7F;
    // Share of the tentacle kick applied to the oral arms.
    private static final float ORAL_KICK_SHARE = 0.4F;
    // Trailer sway amplitude in radians.
    private static final float TRAILER_SWAY = 0.06F;
    // Alpha multiplier of the fully relaxed bell.
    private static final float GLOW_MIN = 0.74F;

    /** The bell stack. Tentacles, orals and the trailer are its children. */
    protected final ModelPart body;

    /**
     * Parallel to tentacleAngles: element i of both belongs to the same tentacle.
     */
    private final ModelPart[] tentacles;
    private final float[] tentacleAngles;
    /**
     * Parallel to oralAngles in the same way.
     */
    private final ModelPart[] orals;
    private final float[] oralAngles;

    /** {@code null} for the species that have no trailer. */
    @Nullable
    private final ModelPart trailer;

    /** Per-species knobs, in model units and radians. */
    private final float pulseSquash;
    private final float tentacleLag;
    private final float tentacleKick;
    private final float tentacleSplay;
    private final float oralSplay;
    private final int[] tints;

    protected JellyfishModel(ModelPart root,
                             float pulseSquash, float tentacleLag, float tentacleKick,
                             int tentacleCount, float tentacleSplay,
                             int oralCount, float oralSplay,
                             int[] tints)
    {
        super(root, OceaniaRenderTypes::jellyfish);
        body = root.getChild("body");
        this.pulseSquash = pulseSquash;
        this.tentacleLag = tentacleLag;
        this.tentacleKick = tentacleKick;
        this.tentacleSplay = tentacleSplay;
        this.oralSplay = oralSplay;
        this.tints = tints;

        // Parts tentacle0 to tentacle(count-1) must exist, so the layer must be built with the
        // same count.
        tentacleAngles = ringAngles(tentacleCount, false);
        tentacles = new ModelPart[tentacleCount];
        for (int i = 0; i < tentacleCount; ++i)
        {
            tentacles[i] = body.getChild("tentacle" + i);
        }

        // The half step places orals between ring positions. For example, 4 orals sit at π/4,
        // 3π/4, 5π/4 and 7π/4.
        oralAngles = ringAngles(oralCount, true);
        orals = new ModelPart[oralCount];
        for (int i = 0; i < oralCount; ++i)
        {
            orals[i] = body.getChild("oral" + i);
        }

        // Looked up by name, so a species gets a trailer only if its layer added one.
        trailer = body.hasChild("trailer") ? body.getChild("trailer") : null;
    }

    /** Evenly spaced ring angles, optionally shifted by half a step. */
    protected static float[] ringAngles(int count, boolean halfStep)
    {
        float[] angles = new float[count];
        for (int i = 0; i < count; ++i)
        {
            // A count of 0 gives an empty array. A count of 4 without the half step gives 0, π/2,
            // π and 3π/2.
            angles[i] = Mth.TWO_PI * (i + (halfStep ? 0.5F : 0.0F)) / count;
        }
        return angles;
    }

    /** The empty root part every other part hangs from. */
    protected static PartDefinition addBody(PartDefinition root, float bellY)
    {
        return root.addOrReplaceChild("body", CubeListBuilder.create(),
            PartPose.offset(0.0F, bellY, 0.0F));
    }

    /**
     * The rim/bell/dome stack: three cuboids, each sitting on top of the one below.
     */
    protected static void addBell(PartDefinition body,
                                  int rimU, int rimV, float rimW, float rimH, float rimD,
                                  int bellU, int bellV, float bellW, float bellH, float bellD,
                                  int domeU, int domeV, float domeW, float domeH, float domeD)
    {
        // Model Y grows downward, so each cuboid stacks on the one below. For example, with rim
        // height 2 and bell height 5, the rim spans 0 to -2, the bell -2 to -7, and the dome
        // starts at -7.
        float y = 0.0F;
        y = stack(body, "rim", rimU, rimV, rimW, rimH, rimD, y);
        y = stack(body, "bell", bellU, bellV, bellW, bellH, bellD, y);
        stack(body, "dome", domeU, domeV, domeW, domeH, domeD, y);
    }

    private static float stack(PartDefinition body, String name, int u, int v, float w, float h, float d, float y)
    {
        body.addOrReplaceChild(name,
            CubeListBuilder.create().texOffs(u, v).addBox(-w / 2.0F, -h, -d / 2.0F, w, h, d),
            PartPose.offset(0.0F, y, 0.0F));
        // The box spans -h to 0 from its offset, so its top is at y - h.
        return y - h;
    }

    /**
     * A ring of hanging members, each offset out to its ring position and leaned outward by
     * {@code splay}.
     */
    protected static void addStalks(PartDefinition body, String prefix, float[] angles,
                                    float radius, float splay,
                                    int u, int v, float w, float h, float d, float inflate)
    {
        for (int i = 0; i < angles.length; ++i)
        {
            float a = angles[i];
            // Uses the same sin/cos lean as splay(), which overwrites these rotations every frame.
            // The baked pose only matters before the first animation.
            body.addOrReplaceChild(prefix + i,
                CubeListBuilder.create().texOffs(u, v).addBox(-w / 2.0F, 0.0F, -d / 2.0F, w, h, d, new CubeDeformation(inflate)),
                PartPose.offsetAndRotation(Mth.cos(a) * radius, 0.0F, Mth.sin(a) * radius,
                    Mth.sin(a) * splay, 0.0F, -Mth.cos(a) * splay));
        }
    }

    /** A single hanging member at the body's origin, swayed as a whole. */
    protected static void addTrailer(PartDefinition body, int u, int v, float w, float h, float d, float inflate)
    {
        body.addOrReplaceChild("trailer",
            CubeListBuilder.create().texOffs(u, v).addBox(-w / 2.0F, 0.0F, -d / 2.0F, w, h, d, new CubeDeformation(inflate)),
            PartPose.ZERO);
    }

    /**
     * Checks that the generated pulse length matches the entity's and that the generated
     * sheet has exactly three tints.
     */
    protected static void requireGeneratedMatch(String species, int generatedPulse, int declaredPulse, int[] tints)
    {
        // Thrown while the layer is built, so a mismatch fails at startup rather than showing up
        // as drift.
        if (generatedPulse != declaredPulse)
        {
            throw new IllegalStateException(species + ": generated PULSE_TICKS is"
                + " " + generatedPulse + " but the entity declares " + declaredPulse
                + ". Update the entity constant, or the bell will not be in phase"
                + " with the thrust.");
        }
        if (tints.length != AbstractJellyfish.TINT_COUNT)
        {
            throw new IllegalStateException(species + ": the generated sheet has"
                + " " + tints.length + " tints but AbstractJellyfish.TINT_COUNT is"
                + " 3, so some of them could never be rolled.");
        }
    }

    @Override
    public void setupAnim(JellyfishRenderState state)
    {
        super.setupAnim(state);

        float squash = Mth.TWO_PI * state.bellTurns;
        // Contraction runs 0 (relaxed) to 1 (fully contracted) over each turn.
        float pulse = pulseSquash * 0.5F * (1.0F - Mth.cos(squash));
        // With pulseSquash 0.2 at half a turn, X and Z scale to 0.8 and Y to 0.86, since the
        // height takes a 0.7 share.
        body.xScale = 1.0F - pulse;
        body.zScale = 1.0F - pulse;
        body.yScale = 1.0F - BELL_HEIGHT_SHARE * pulse;

        // The kick trails the bell by tentacleLag radians and peaks at ±tentacleKick.
        float kick = tentacleKick * Mth.sin(squash - tentacleLag);
        splay(tentacles, tentacleAngles, tentacleSplay + kick);
        splay(orals, oralAngles, oralSplay + kick * ORAL_KICK_SHARE);

        if (trailer != null)
        {
            // Sways ±0.06 rad in step with the bell, without the tentacle lag.
            trailer.xRot = TRAILER_SWAY * Mth.sin(squash);
        }
    }

    /** Leans each part outward along its ring angle: a pitch by the sine and a roll by the cosine. */
    private static void splay(ModelPart[] parts, float[] angles, float splay)
    {
        for (int i = 0; i < parts.length; ++i)
        {
            // At angle 0 this gives xRot 0 and zRot -splay. At π/2 it gives xRot splay and zRot 0.
            parts[i].xRot = Mth.sin(angles[i]) * splay;
            parts[i].zRot = -Mth.cos(angles[i]) * splay;
        }
    }

    /**
     * The model tint: the species tint in RGB and an alpha that rises from
     * {@link #GLOW_MIN} to full as the bell contracts.
     */
    public static int tintFor(JellyfishRenderState state, int[] tints)
    {
        float contract = 0.5F * (1.0F - Mth.cos(state.bellTurns * Mth.TWO_PI));
        // Alpha is round(255 * 0.74) = 189 when relaxed and 255 when fully contracted.
        int alpha = Math.round(255.0F * Mth.lerp(contract, GLOW_MIN, 1.0F));
        // state.tint must be a valid index into tints. The tint's own alpha bits are dropped in
        // favour of the pulse alpha.
        return (alpha << 24) | (tints[state.tint] & 0xFFFFFF);
    }
}
