package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The reef crab on the shared {@link CrabModel} frame: a carapace under a low dome, the abdomen
 * behind it, antennae, eyes, four legs per side and a slightly smaller second claw. See
 * {@link ReefCrabGeometry}.
 */
public class ReefCrabModel extends CrabModel {
	/**
	 * LEGS_PER_SIDE, LEG_FAN and LEG_UP_RISE are the same values addLegs gets in createBodyLayer,
	 * so the model and its mesh agree on the legs.
	 */
	public ReefCrabModel(ModelPart root) {
		super(root, ReefCrabGeometry.LEGS_PER_SIDE, ReefCrabGeometry.LEG_FAN,
				ReefCrabGeometry.LEG_UP_RISE, ReefCrabGeometry.SWING, ReefCrabGeometry.LIFT,
				ReefCrabGeometry.GAIT_TICKS, ReefCrabGeometry.CLAW_SMALL_SCALE, false);
	}

	/**
	 * Registered as the layer supplier in ReefCrabRenderer.register and run when the layer is
	 * baked.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The shell, centred on (0, BODY_Y, 0); every other part is its child.
		PartDefinition body = root.addOrReplaceChild("body",
				uv(ReefCrabGeometry.CARAPACE_U, ReefCrabGeometry.CARAPACE_V, false)
						.addBox(-ReefCrabGeometry.CARAPACE_W / 2F, -ReefCrabGeometry.CARAPACE_H / 2F,
								-ReefCrabGeometry.CARAPACE_D / 2F, ReefCrabGeometry.CARAPACE_W,
								ReefCrabGeometry.CARAPACE_H, ReefCrabGeometry.CARAPACE_D),
				PartPose.offset(0F, ReefCrabGeometry.BODY_Y, 0F));

		// The dome stands on the shell's top face, from -DOME_H to 0 above it.
		body.addOrReplaceChild("dome",
				uv(ReefCrabGeometry.DOME_U, ReefCrabGeometry.DOME_V, false)
						.addBox(-ReefCrabGeometry.DOME_W / 2F, -ReefCrabGeometry.DOME_H,
								-ReefCrabGeometry.DOME_D / 2F, ReefCrabGeometry.DOME_W,
								ReefCrabGeometry.DOME_H, ReefCrabGeometry.DOME_D),
				PartPose.offset(0F, -ReefCrabGeometry.CARAPACE_H / 2F, 0F));

		// The abdomen is centred on its pivot behind the shell (+z), overlapping its back face.
		body.addOrReplaceChild("abdomen",
				uv(ReefCrabGeometry.ABDOMEN_U, ReefCrabGeometry.ABDOMEN_V, false)
						.addBox(-ReefCrabGeometry.ABDOMEN_W / 2F, -ReefCrabGeometry.ABDOMEN_H / 2F,
								-ReefCrabGeometry.ABDOMEN_D / 2F, ReefCrabGeometry.ABDOMEN_W,
								ReefCrabGeometry.ABDOMEN_H, ReefCrabGeometry.ABDOMEN_D),
				PartPose.offset(0F, ReefCrabGeometry.ABDOMEN_Y, ReefCrabGeometry.ABDOMEN_Z));

		// The antennae reach forward (-z) from their base; the yaw splays each one outward, so the
		// right (+x) side takes it negated. The negative pitch tips them up.
		for (int side = 0; side < 2; side++) {
			float sign = side == 0 ? 1F : -1F;
			body.addOrReplaceChild("antenna_" + (side == 0 ? "r" : "l"),
					uv(ReefCrabGeometry.ANTENNA_U, ReefCrabGeometry.ANTENNA_V, false)
							.addBox(-ReefCrabGeometry.ANTENNA_W / 2F, -ReefCrabGeometry.ANTENNA_H / 2F,
									-ReefCrabGeometry.ANTENNA_D, ReefCrabGeometry.ANTENNA_W,
									ReefCrabGeometry.ANTENNA_H, ReefCrabGeometry.ANTENNA_D),
					PartPose.offsetAndRotation(sign * ReefCrabGeometry.ANTENNA_X,
							ReefCrabGeometry.ANTENNA_Y, ReefCrabGeometry.ANTENNA_Z,
							ReefCrabGeometry.ANTENNA_PITCH, -sign * ReefCrabGeometry.ANTENNA_YAW, 0F));
		}

		// In its own plane each leg reaches HIP_X + LEG_UP_W·cos(LEG_UP_RISE)
		// + LEG_LO_W·cos(LEG_UP_RISE + LEG_LO_DROP) out from the centre line, half of SPAN, and
		// its foot comes down at about GROUND_Y.
		addLegs(body, ReefCrabGeometry.LEGS_PER_SIDE,
				ReefCrabGeometry.LEG_UP_U, ReefCrabGeometry.LEG_UP_V,
				ReefCrabGeometry.LEG_UP_W, ReefCrabGeometry.LEG_UP_H, ReefCrabGeometry.LEG_UP_D,
				ReefCrabGeometry.LEG_LO_U, ReefCrabGeometry.LEG_LO_V,
				ReefCrabGeometry.LEG_LO_W, ReefCrabGeometry.LEG_LO_H, ReefCrabGeometry.LEG_LO_D,
				ReefCrabGeometry.HIP_X, ReefCrabGeometry.HIP_Y, ReefCrabGeometry.LEG_Z,
				ReefCrabGeometry.LEG_FAN, ReefCrabGeometry.LEG_UP_RISE, ReefCrabGeometry.LEG_LO_DROP);

		addClaws(body, ReefCrabGeometry.CLAW_ARM_U, ReefCrabGeometry.CLAW_ARM_V,
				ReefCrabGeometry.CLAW_ARM_W, ReefCrabGeometry.CLAW_ARM_H, ReefCrabGeometry.CLAW_ARM_D,
				ReefCrabGeometry.CLAW_U, ReefCrabGeometry.CLAW_V,
				ReefCrabGeometry.CLAW_W, ReefCrabGeometry.CLAW_H, ReefCrabGeometry.CLAW_D,
				ReefCrabGeometry.CLAW_X, ReefCrabGeometry.CLAW_Y, ReefCrabGeometry.CLAW_Z,
				ReefCrabGeometry.CLAW_ARM_YAW, ReefCrabGeometry.CLAW_ARM_PITCH,
				ReefCrabGeometry.CLAW_YAW, ReefCrabGeometry.CLAW_PITCH);

		// The eye tops are the highest point of the mesh: GROUND_Y - HEIGHT.
		addEyes(body, ReefCrabGeometry.EYE_U, ReefCrabGeometry.EYE_V,
				ReefCrabGeometry.EYE_W, ReefCrabGeometry.EYE_H, ReefCrabGeometry.EYE_D,
				ReefCrabGeometry.EYE_X, ReefCrabGeometry.EYE_Y, ReefCrabGeometry.EYE_Z);

		// The sheet size must match the U/V origins in ReefCrabGeometry.
		return LayerDefinition.create(mesh, ReefCrabGeometry.TEX_W, ReefCrabGeometry.TEX_H);
	}
}
