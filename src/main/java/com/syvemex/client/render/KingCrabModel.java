package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The king crab on the shared {@link CrabModel} frame: a carapace with a rostrum, a ridge of spines,
 * three legs per side, claws and eyes. See {@link KingCrabGeometry}.
 */
public class KingCrabModel extends CrabModel {
	/**
	 * LEGS_PER_SIDE and LEG_FAN are the same values addLegs gets in createBodyLayer. Change them
	 * here and there together so the model and its mesh agree on the legs.
	 */
	public KingCrabModel(ModelPart root) {
		super(root, KingCrabGeometry.LEGS_PER_SIDE, KingCrabGeometry.LEG_FAN, KingCrabGeometry.LEG_UP_RISE,
				KingCrabGeometry.SWING, KingCrabGeometry.LIFT, KingCrabGeometry.GAIT_TICKS,
				KingCrabGeometry.CLAW_SMALL_SCALE, false);
	}

	/**
	 * Registered as the layer supplier in KingCrabRenderer.register and run when the layer is
	 * baked.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		// Every part below is a child of body, so its offset is measured from the carapace centre
		// at (0, BODY_Y, 0).
		PartDefinition root = mesh.getRoot();

		// The shell; every limb and growth is parented to it.
		PartDefinition body = root.addOrReplaceChild("body",
			uv(KingCrabGeometry.CARAPACE_U, KingCrabGeometry.CARAPACE_V, false)
				.addBox(-KingCrabGeometry.CARAPACE_W / 2, -KingCrabGeometry.CARAPACE_H / 2,
					-KingCrabGeometry.CARAPACE_D / 2, KingCrabGeometry.CARAPACE_W,
					KingCrabGeometry.CARAPACE_H, KingCrabGeometry.CARAPACE_D),
			PartPose.offset(0, KingCrabGeometry.BODY_Y, 0));

		// The rostrum pokes out of the front of the shell, on the body's centre line.
		body.addOrReplaceChild("rostrum",
			uv(KingCrabGeometry.ROSTRUM_U, KingCrabGeometry.ROSTRUM_V, false)
				.addBox(-KingCrabGeometry.ROSTRUM_W / 2, -KingCrabGeometry.ROSTRUM_H / 2,
					-KingCrabGeometry.ROSTRUM_D, KingCrabGeometry.ROSTRUM_W,
					KingCrabGeometry.ROSTRUM_H, KingCrabGeometry.ROSTRUM_D),
			PartPose.offset(0, KingCrabGeometry.ROSTRUM_Y,
				KingCrabGeometry.ROSTRUM_Z));

		// A ridge of spines along the top of the shell, mirrored on both sides.
		for (int side = 0; side < 2; side++) {
			// Mirrors each spine across the centre line by flipping X.
			float sign = side == 0 ? 1 : -1;
			// Keeps part names unique per side and index. addOrReplaceChild replaces a child of
			// the same name, so a repeated name would drop a spine.
			String tag = side == 0 ? "r" : "l";
			for (int i = 0; i < KingCrabGeometry.SPINE_X.length; i++) {
				// The box runs from -SPINE_H to 0 above a pivot at -CARAPACE_H / 2, the shell's
				// top face, so each spine stands on the shell.
				body.addOrReplaceChild("spine_" + tag + i,
					uv(KingCrabGeometry.SPINE_U, KingCrabGeometry.SPINE_V, false)
						.addBox(-KingCrabGeometry.SPINE_W / 2, -KingCrabGeometry.SPINE_H,
							-KingCrabGeometry.SPINE_D / 2, KingCrabGeometry.SPINE_W,
							KingCrabGeometry.SPINE_H, KingCrabGeometry.SPINE_D),
					PartPose.offset(sign * KingCrabGeometry.SPINE_X[i],
						-KingCrabGeometry.CARAPACE_H / 2, KingCrabGeometry.SPINE_Z[i]));
			}
		}

		addLegs(body, KingCrabGeometry.LEGS_PER_SIDE,
			KingCrabGeometry.LEG_UP_U, KingCrabGeometry.LEG_UP_V,
			KingCrabGeometry.LEG_UP_W, KingCrabGeometry.LEG_UP_H, KingCrabGeometry.LEG_UP_D,
			KingCrabGeometry.LEG_LO_U, KingCrabGeometry.LEG_LO_V,
			KingCrabGeometry.LEG_LO_W, KingCrabGeometry.LEG_LO_H, KingCrabGeometry.LEG_LO_D,
			KingCrabGeometry.HIP_X, KingCrabGeometry.HIP_Y, KingCrabGeometry.LEG_Z, KingCrabGeometry.LEG_FAN,
			KingCrabGeometry.CLAW_ARM_PITCH, KingCrabGeometry.LEG_LO_DROP);

		addClaws(body, KingCrabGeometry.CLAW_ARM_U, KingCrabGeometry.CLAW_ARM_V,
			KingCrabGeometry.CLAW_ARM_W, KingCrabGeometry.CLAW_ARM_H, KingCrabGeometry.CLAW_ARM_D,
			KingCrabGeometry.CLAW_U, KingCrabGeometry.CLAW_V,
			KingCrabGeometry.CLAW_W, KingCrabGeometry.CLAW_H, KingCrabGeometry.CLAW_D,
			KingCrabGeometry.CLAW_X, KingCrabGeometry.CLAW_Y, KingCrabGeometry.CLAW_Z,
			KingCrabGeometry.CLAW_ARM_YAW, KingCrabGeometry.CLAW_ARM_PITCH,
			KingCrabGeometry.CLAW_YAW, KingCrabGeometry.CLAW_PITCH);

		// Eyes on the crest, above the rostrum.
		addEyes(body, KingCrabGeometry.EYE_U, KingCrabGeometry.EYE_V,
			KingCrabGeometry.EYE_W, KingCrabGeometry.EYE_H, KingCrabGeometry.EYE_D,
			KingCrabGeometry.EYE_X, KingCrabGeometry.EYE_Y, KingCrabGeometry.EYE_Z);

		// The sheet size must match the U/V origins in KingCrabGeometry.
		return LayerDefinition.create(mesh, KingCrabGeometry.TEX_W, KingCrabGeometry.TEX_H);
	}
}
