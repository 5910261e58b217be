package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The coconut crab on the shared {@link CrabModel} frame: a carapace under a dome, the abdomen
 * behind it, antennae, eyes, three legs per side and one claw smaller than the other. See
 * {@link CoconutCrabGeometry}.
 */
public class CoconutCrabModel extends CrabModel {
    /**
     * LEGS_PER_SIDE, LEG_FAN and LEG_UP_RISE are the same values addLegs gets in createBodyLayer,
     * so the model and its mesh agree on the legs.
     */
    public CoconutCrabModel(ModelPart root) {
        super(root, CoconutCrabGeometry.LEGS_PER_SIDE, CoconutCrabGeometry.LEG_FAN,
                CoconutCrabGeometry.LEG_UP_RISE, CoconutCrabGeometry.SWING, CoconutCrabGeometry.LIFT,
                CoconutCrabGeometry.GAIT_TICKS, CoconutCrabGeometry.CLAW_SMALL_SCALE, false);
    }

    /**
     * Registered as the layer supplier in CoconutCrabRenderer.register and run when the layer is
     * baked.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The shell, centred on (0, BODY_Y, 0); every other part is its child.
        PartDefinition body = root.addOrReplaceChild("body",
                uv(CoconutCrabGeometry.CARAPACE_U, CoconutCrabGeometry.CARAPACE_V, false)
                        .addBox(-CoconutCrabGeometry.CARAPACE_W / 2F, -CoconutCrabGeometry.CARAPACE_H / 2F,
                                -CoconutCrabGeometry.CARAPACE_D / 2F, CoconutCrabGeometry.CARAPACE_W,
                                CoconutCrabGeometry.CARAPACE_H, CoconutCrabGeometry.CARAPACE_D),
                PartPose.offset(0F, CoconutCrabGeometry.BODY_Y, 0F));

        // The dome stands on the shell's top face, from -DOME_H to 0 above it.
        body.addOrReplaceChild("dome",
                uv(CoconutCrabGeometry.DOME_U, CoconutCrabGeometry.DOME_V, false)
                        .addBox(-CoconutCrabGeometry.DOME_W / 2F, -CoconutCrabGeometry.DOME_H,
                                -CoconutCrabGeometry.DOME_D / 2F, CoconutCrabGeometry.DOME_W,
                                CoconutCrabGeometry.DOME_H, CoconutCrabGeometry.DOME_D),
                PartPose.offset(0F, -CoconutCrabGeometry.CARAPACE_H / 2F, 0F));

        // The abdomen is centred on its pivot behind the shell (+z), overlapping its back face.
        body.addOrReplaceChild("abdomen",
                uv(CoconutCrabGeometry.ABDOMEN_U, CoconutCrabGeometry.ABDOMEN_V, false)
                        .addBox(-CoconutCrabGeometry.ABDOMEN_W / 2F, -CoconutCrabGeometry.ABDOMEN_H / 2F,
                                -CoconutCrabGeometry.ABDOMEN_D / 2F, CoconutCrabGeometry.ABDOMEN_W,
                                CoconutCrabGeometry.ABDOMEN_H, CoconutCrabGeometry.ABDOMEN_D),
                PartPose.offset(0F, CoconutCrabGeometry.ABDOMEN_Y, CoconutCrabGeometry.ABDOMEN_Z));

        // The antennae reach forward (-z) from their base; the yaw splays each one outward, so the
        // right (+x) side takes it negated. The negative pitch tips them up.
        for (int side = 0; side < 2; side++) {
            float sign = side == 0 ? 1F : -1F;
            body.addOrReplaceChild("antenna_" + (side == 0 ? "r" : "l"),
                    uv(CoconutCrabGeometry.ANTENNA_U, CoconutCrabGeometry.ANTENNA_V, false)
                            .addBox(-CoconutCrabGeometry.ANTENNA_W / 2F, -CoconutCrabGeometry.ANTENNA_H / 2F,
                                    -CoconutCrabGeometry.ANTENNA_D, CoconutCrabGeometry.ANTENNA_W,
                                    CoconutCrabGeometry.ANTENNA_H, CoconutCrabGeometry.ANTENNA_D),
                    PartPose.offsetAndRotation(sign * CoconutCrabGeometry.ANTENNA_X,
                            CoconutCrabGeometry.ANTENNA_Y, CoconutCrabGeometry.ANTENNA_Z,
                            CoconutCrabGeometry.ANTENNA_PITCH, -sign * CoconutCrabGeometry.ANTENNA_YAW, 0F));
        }

        // In its own plane each leg reaches HIP_X + LEG_UP_W·cos(LEG_UP_RISE)
        // + LEG_LO_W·cos(LEG_UP_RISE + LEG_LO_DROP) out from the centre line, half of SPAN, and
        // its foot comes down at about GROUND_Y.
        addLegs(body, CoconutCrabGeometry.LEGS_PER_SIDE,
                CoconutCrabGeometry.LEG_UP_U, CoconutCrabGeometry.LEG_UP_V,
                CoconutCrabGeometry.LEG_UP_W, CoconutCrabGeometry.LEG_UP_H, CoconutCrabGeometry.LEG_UP_D,
                CoconutCrabGeometry.LEG_LO_U, CoconutCrabGeometry.LEG_LO_V,
                CoconutCrabGeometry.LEG_LO_W, CoconutCrabGeometry.LEG_LO_H, CoconutCrabGeometry.LEG_LO_D,
                CoconutCrabGeometry.HIP_X, CoconutCrabGeometry.HIP_Y, CoconutCrabGeometry.LEG_Z,
                CoconutCrabGeometry.LEG_FAN, CoconutCrabGeometry.LEG_UP_RISE, CoconutCrabGeometry.LEG_LO_DROP);

        addClaws(body, CoconutCrabGeometry.CLAW_ARM_U, CoconutCrabGeometry.CLAW_ARM_V,
                CoconutCrabGeometry.CLAW_ARM_W, CoconutCrabGeometry.CLAW_ARM_H, CoconutCrabGeometry.CLAW_ARM_D,
                CoconutCrabGeometry.CLAW_U, CoconutCrabGeometry.CLAW_V,
                CoconutCrabGeometry.CLAW_W, CoconutCrabGeometry.CLAW_H, CoconutCrabGeometry.CLAW_D,
                CoconutCrabGeometry.CLAW_X, CoconutCrabGeometry.CLAW_Y, CoconutCrabGeometry.CLAW_Z,
                CoconutCrabGeometry.CLAW_ARM_YAW, CoconutCrabGeometry.CLAW_ARM_PITCH,
                CoconutCrabGeometry.CLAW_YAW, CoconutCrabGeometry.CLAW_PITCH);

        // The eye tops are the highest point of the mesh: GROUND_Y - HEIGHT.
        addEyes(body, CoconutCrabGeometry.EYE_U, CoconutCrabGeometry.EYE_V,
                CoconutCrabGeometry.EYE_W, CoconutCrabGeometry.EYE_H, CoconutCrabGeometry.EYE_D,
                CoconutCrabGeometry.EYE_X, CoconutCrabGeometry.EYE_Y, CoconutCrabGeometry.EYE_Z);

        // The sheet size must match the U/V origins in CoconutCrabGeometry.
        return LayerDefinition.create(mesh, CoconutCrabGeometry.TEX_W, CoconutCrabGeometry.TEX_H);
    }
}
