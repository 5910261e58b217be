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
 * The seagull: a body with head, bill and tail, and two-part wings. Each inner wing beats from the
 * shoulder and its tip beats from the carpal joint, FLAP_LAG behind it. See {@link SeagullGeometry}.
 */
public class SeagullModel extends EntityModel<SeagullRenderState> {

	private final ModelPart leftWing;
	private final ModelPart rightWing;
	private final ModelPart leftTip;
	private final ModelPart rightTip;

	/**
	 * Child names and nesting must match createBodyLayer: the wings hang off body, each tip off its
	 * wing.
	 */
	public SeagullModel(ModelPart root) {
		super(root);
		ModelPart body = root.getChild("body");
		this.leftWing = body.getChild("wing_left");
		this.rightWing = body.getChild("wing_right");
		this.leftTip = leftWing.getChild("wing_tip_left");
		this.rightTip = rightWing.getChild("wing_tip_right");
	}

	/**
	 * Registered as the layer supplier in SeagullRenderer.register and run when the layer is baked.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The body is centred on (0, Y_AXIS, 0); every other part hangs from it. -Z is forward.
		PartDefinition body = root.addOrReplaceChild("body",
				CubeListBuilder.create().texOffs(SeagullGeometry.BODY_U, SeagullGeometry.BODY_V)
						.addBox(-SeagullGeometry.BODY_W / 2, -SeagullGeometry.BODY_H / 2, -SeagullGeometry.BODY_D / 2,
								SeagullGeometry.BODY_W, SeagullGeometry.BODY_H, SeagullGeometry.BODY_D),
				PartPose.offset(0.0F, SeagullGeometry.Y_AXIS, 0.0F));

		// The head sits ahead of the body's front face, rising from the body's mid line, so it
		// stands one pixel above the back.
		PartDefinition head = body.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(SeagullGeometry.HEAD_U, SeagullGeometry.HEAD_V)
						.addBox(-SeagullGeometry.HEAD_W / 2, -SeagullGeometry.HEAD_H, -SeagullGeometry.HEAD_D,
								SeagullGeometry.HEAD_W, SeagullGeometry.HEAD_H, SeagullGeometry.HEAD_D),
				PartPose.offset(0.0F, 0.0F, -SeagullGeometry.BODY_D / 2));

		// The bill juts forward from the middle of the head's front face.
		head.addOrReplaceChild("bill",
				CubeListBuilder.create().texOffs(SeagullGeometry.BILL_U, SeagullGeometry.BILL_V)
						.addBox(-SeagullGeometry.BILL_W / 2, -SeagullGeometry.BILL_H / 2, -SeagullGeometry.BILL_D,
								SeagullGeometry.BILL_W, SeagullGeometry.BILL_H, SeagullGeometry.BILL_D),
				PartPose.offset(0.0F, -SeagullGeometry.HEAD_H / 2, -SeagullGeometry.HEAD_D));

		// The tail runs back from the body's rear face, its top flush with the back.
		body.addOrReplaceChild("tail",
				CubeListBuilder.create().texOffs(SeagullGeometry.TAIL_U, SeagullGeometry.TAIL_V)
						.addBox(-SeagullGeometry.TAIL_W / 2, -SeagullGeometry.TAIL_H / 2, 0.0F,
								SeagullGeometry.TAIL_W, SeagullGeometry.TAIL_H, SeagullGeometry.TAIL_D),
				PartPose.offset(0.0F, -SeagullGeometry.BODY_H / 2 + SeagullGeometry.TAIL_H / 2,
						SeagullGeometry.BODY_D / 2));

		// The wings build outward from the body's sides: the left one toward +X and mirrored, the
		// right one toward -X. Each tip hangs from its wing's outer end with the leading edges in
		// line. Laid flat, they span BODY_W + 2 · (WING_W + WING_TIP_W) = SPAN. Raising a wing is a
		// negative zRot on the left and a positive one on the right, so every angle is applied as
		// -sign times its value; the same holds for the backward sweep in yRot.
		for (int side = 0; side < 2; side++) {
			boolean left = side == 0;
			float sign = left ? 1.0F : -1.0F;
			String tag = left ? "left" : "right";

			CubeListBuilder wingBox = CubeListBuilder.create().texOffs(SeagullGeometry.WING_U, SeagullGeometry.WING_V);
			CubeListBuilder tipBox = CubeListBuilder.create().texOffs(SeagullGeometry.WING_TIP_U, SeagullGeometry.WING_TIP_V);
			if (left) {
				wingBox.mirror();
				tipBox.mirror();
			}

			PartDefinition wing = body.addOrReplaceChild("wing_" + tag,
					wingBox.addBox(left ? 0.0F : -SeagullGeometry.WING_W, -SeagullGeometry.WING_H / 2,
							-SeagullGeometry.WING_D / 2,
							SeagullGeometry.WING_W, SeagullGeometry.WING_H, SeagullGeometry.WING_D),
					PartPose.offsetAndRotation(sign * SeagullGeometry.BODY_W / 2,
							-SeagullGeometry.BODY_H / 2 + SeagullGeometry.WING_H / 2, 0.0F,
							0.0F, -sign * SeagullGeometry.SWEEP, -sign * SeagullGeometry.DIHEDRAL));

			wing.addOrReplaceChild("wing_tip_" + tag,
					tipBox.addBox(left ? 0.0F : -SeagullGeometry.WING_TIP_W, -SeagullGeometry.WING_TIP_H / 2,
							-SeagullGeometry.WING_D / 2,
							SeagullGeometry.WING_TIP_W, SeagullGeometry.WING_TIP_H, SeagullGeometry.WING_TIP_D),
					PartPose.offsetAndRotation(sign * SeagullGeometry.WING_W, 0.0F, 0.0F,
							0.0F, 0.0F, -sign * SeagullGeometry.CARPAL));
		}

		// The sheet size must match the U/V origins in SeagullGeometry.
		return LayerDefinition.create(mesh, SeagullGeometry.TEX_W, SeagullGeometry.TEX_H);
	}

	/**
	 * Beats the wings about their rest angles: the shoulder by FLAP_BASE and the tip by FLAP_TIP,
	 * both scaled by the flap amplitude; the tip trails the shoulder by FLAP_LAG. The sweep stays
	 * at its baked value.
	 */
	@Override
	public void setupAnim(SeagullRenderState state) {
		super.setupAnim(state);

		// Positive is up: at a phase of π/2 the shoulder is DIHEDRAL + FLAP_BASE · amplitude above
		// level.
		float shoulder = SeagullGeometry.DIHEDRAL
				+ SeagullGeometry.FLAP_BASE * state.flapAmplitude * Mth.sin(state.wingPhase);
		float carpal = SeagullGeometry.CARPAL
				+ SeagullGeometry.FLAP_TIP * state.flapAmplitude
						* Mth.sin(state.wingPhase - SeagullGeometry.FLAP_LAG);

		leftWing.zRot = -shoulder;
		rightWing.zRot = shoulder;
		leftTip.zRot = -carpal;
		rightTip.zRot = carpal;
	}
}
