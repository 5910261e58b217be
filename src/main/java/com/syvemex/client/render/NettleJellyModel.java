/*
 * Builds and animates the sea nettle on the shared jellyfish frame. The constructor and
 * createBodyLayer both read NettleJellyGeometry, so the counts the model animates match the parts
 * baked into the mesh: six tentacles and four oral arms.
 */
package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The sea nettle on the shared {@link JellyfishModel} frame. See {@link NettleJellyGeometry}.
 */
public class NettleJellyModel extends JellyfishModel {
	public NettleJellyModel(ModelPart root) {
		super(root, NettleJellyGeometry.PULSE_SQUASH, NettleJellyGeometry.TENTACLE_LAG,
			NettleJellyGeometry.TENTACLE_KICK,
			NettleJellyGeometry.TENTACLES, NettleJellyGeometry.TENTACLE_SPLAY,
			NettleJellyGeometry.ORALS, NettleJellyGeometry.ORAL_SPLAY,
			NettleJellyGeometry.TINTS);
	}

	public static LayerDefinition createBodyLayer() {
		// Runs before anything is built, given the species name, the 58-tick pulse length in both
		// slots, and the tint table.
		requireGeneratedMatch("sea nettle", NettleJellyGeometry.PULSE_TICKS,
			NettleJellyGeometry.PULSE_TICKS, NettleJellyGeometry.TINTS);
		MeshDefinition mesh = new MeshDefinition();

		// The body sits at height 12, three below the moon jelly's 15. Every part added after this
		// is parented to it.
		PartDefinition body = addBody(mesh.getRoot(), NettleJellyGeometry.BELL_Y);

		addBell(body,
			NettleJellyGeometry.RIM_U, NettleJellyGeometry.RIM_V,
			NettleJellyGeometry.RIM_W, NettleJellyGeometry.RIM_H, NettleJellyGeometry.RIM_D,
			NettleJellyGeometry.BELL_U, NettleJellyGeometry.BELL_V,
			NettleJellyGeometry.BELL_W, NettleJellyGeometry.BELL_H, NettleJellyGeometry.BELL_D,
			NettleJellyGeometry.DOME_U, NettleJellyGeometry.DOME_V,
			NettleJellyGeometry.DOME_W, NettleJellyGeometry.DOME_H, NettleJellyGeometry.DOME_D);

		// Six tentacles sit on a ring of radius 3.8 (1.9 * 2), each 1x16x1 and shrunk by 0.15.
		addStalks(body, "tentacle",
			ringAngles(NettleJellyGeometry.TENTACLES, false),
			NettleJellyGeometry.TENTACLE_R, NettleJellyGeometry.TENTACLE_SPLAY,
			NettleJellyGeometry.TENTACLE_U, NettleJellyGeometry.TENTACLE_V,
			NettleJellyGeometry.TENTACLE_W, NettleJellyGeometry.TENTACLE_H, NettleJellyGeometry.TENTACLE_D,
			NettleJellyGeometry.TENTACLE_INFLATE);

		// Four oral arms sit at radius 2.0, each 2x12x2 and shrunk by 0.35. Their ringAngles call
		// passes the opposite flag from the tentacles' call.
		addStalks(body, "oral",
			ringAngles(NettleJellyGeometry.ORALS, true),
			NettleJellyGeometry.ORAL_R, NettleJellyGeometry.ORAL_SPLAY,
			NettleJellyGeometry.ORAL_U, NettleJellyGeometry.ORAL_V,
			NettleJellyGeometry.ORAL_W, NettleJellyGeometry.ORAL_H, NettleJellyGeometry.ORAL_D,
			NettleJellyGeometry.ORAL_INFLATE);

		return LayerDefinition.create(mesh, NettleJellyGeometry.TEX_W, NettleJellyGeometry.TEX_H);
	}
}
