/*
 * Builds and animates the moon jelly on the shared jellyfish frame. The constructor and
 * createBodyLayer read the same MoonJellyGeometry counts, splays and tints, so the animated model
 * and the baked mesh agree on how many tentacles (8) and oral arms (4) there are.
 */
package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The moon jelly on the shared {@link JellyfishModel} frame. See {@link MoonJellyGeometry}.
 */
public class MoonJellyModel extends JellyfishModel {
	public MoonJellyModel(ModelPart root) {
		super(root, MoonJellyGeometry.PULSE_SQUASH, MoonJellyGeometry.TENTACLE_LAG,
			MoonJellyGeometry.TENTACLE_KICK,
			MoonJellyGeometry.TENTACLES, MoonJellyGeometry.TENTACLE_SPLAY,
			MoonJellyGeometry.ORALS, MoonJellyGeometry.ORAL_SPLAY,
			MoonJellyGeometry.TINTS);
	}

	public static LayerDefinition createBodyLayer() {
		// Runs before any part is built, given the species name, the 44-tick pulse length in both
		// slots, and the tint table.
		requireGeneratedMatch("moon jelly", MoonJellyGeometry.PULSE_TICKS,
			MoonJellyGeometry.PULSE_TICKS, MoonJellyGeometry.TINTS);
		MeshDefinition mesh = new MeshDefinition();

		// The body is made first, at height 15, because the bell and both rings of stalks are
		// added as its children.
		PartDefinition body = addBody(mesh.getRoot(), MoonJellyGeometry.BELL_Y);

		addBell(body,
			MoonJellyGeometry.RIM_U, MoonJellyGeometry.RIM_V,
			MoonJellyGeometry.RIM_W, MoonJellyGeometry.RIM_H, MoonJellyGeometry.RIM_D,
			MoonJellyGeometry.BELL_U, MoonJellyGeometry.BELL_V,
			MoonJellyGeometry.BELL_W, MoonJellyGeometry.BELL_H, MoonJellyGeometry.BELL_D,
			MoonJellyGeometry.DOME_U, MoonJellyGeometry.DOME_V,
			MoonJellyGeometry.DOME_W, MoonJellyGeometry.DOME_H, MoonJellyGeometry.DOME_D);

		// Eight tentacles sit on a ring of radius 4.2 (2.1 * 2), each a 1x4x1 box shrunk by 0.15.
		addStalks(body, "tentacle",
			ringAngles(MoonJellyGeometry.TENTACLES, false),
			MoonJellyGeometry.TENTACLE_R, MoonJellyGeometry.TENTACLE_SPLAY,
			MoonJellyGeometry.TENTACLE_U, MoonJellyGeometry.TENTACLE_V,
			MoonJellyGeometry.TENTACLE_W, MoonJellyGeometry.TENTACLE_H, MoonJellyGeometry.TENTACLE_D,
			MoonJellyGeometry.TENTACLE_INFLATE);

		// Four oral arms sit on an inner ring of radius 1.6, each 2x6x2 and shrunk by 0.4.
		addStalks(body, "oral",
			ringAngles(MoonJellyGeometry.ORALS, true),
			MoonJellyGeometry.ORAL_R, MoonJellyGeometry.ORAL_SPLAY,
			MoonJellyGeometry.ORAL_U, MoonJellyGeometry.ORAL_V,
			MoonJellyGeometry.ORAL_W, MoonJellyGeometry.ORAL_H, MoonJellyGeometry.ORAL_D,
			MoonJellyGeometry.ORAL_INFLATE);

		return LayerDefinition.create(mesh, MoonJellyGeometry.TEX_W, MoonJellyGeometry.TEX_H);
	}
}
