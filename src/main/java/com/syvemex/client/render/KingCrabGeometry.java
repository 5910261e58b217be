package com.syvemex.client.render;

/**
 * Mesh and gait constants for the king crab, a larger three-legged variant built on the shared
 * {@link CrabModel} frame. {@link KingCrabModel} builds the mesh from these values.
 */
public final class KingCrabGeometry {
	private KingCrabGeometry() {}

	// Texture sheet size.
	public static final int TEX_W = 64;
	/**
	 * Passed with TEX_W to LayerDefinition.create, so every U/V origin below is measured on this
	 * 64x48 sheet.
	 */
	public static final int TEX_H = 48;
	// 1.5 blocks.
	public static final float GROUND_Y = 24;
	public static final float SPAN = 44.15F;
	public static final float HEIGHT = 13.2F;
	/**
	 * LEG_FAN and LEG_Z each hold one entry per leg, front to back, so both must keep exactly this
	 * many entries.
	 */
	public static final int LEGS_PER_SIDE = 3;

	// Part sizes.
	public static final float CARAPACE_W = 9, CARAPACE_H = 4, CARAPACE_D = 10;
	/**
	 * With ROSTRUM_Z -4.8 and the box running from -4 to 0, the rostrum spans z -8.8 to -4.8. The
	 * carapace front face is at -5, so 3.8 of the rostrum shows outside the shell.
	 */
	public static final float ROSTRUM_W = 2, ROSTRUM_H = 1, ROSTRUM_D = 4;
	// The ridge of spines raised along the top of the carapace.
	public static final float SPINE_W = 1, SPINE_H = 1, SPINE_D = 1;
	// A paired eye on each side of the rostrum.
	public static final float EYE_W = 1, EYE_H = 2, EYE_D = 1;
	// The arms that carry the claws.
	public static final float CLAW_ARM_W = 10, CLAW_ARM_H = 2, CLAW_ARM_D = 2;
	// The claws at their far end.
	public static final float CLAW_W = 5, CLAW_H = 3, CLAW_D = 2;
	// Each leg: an upper segment from the hip, then a lower segment.
	public static final float LEG_UP_W = 11, LEG_UP_H = 2, LEG_UP_D = 2;
	public static final float LEG_LO_W = 14, LEG_LO_H = 1, LEG_LO_D = 1;

	// Texture origin of every part.
	public static final int CARAPACE_U = 0, CARAPACE_V = 0;
	public static final int ROSTRUM_U = 38, ROSTRUM_V = 0;
	public static final int SPINE_U = 54, SPINE_V = 14;
	public static final int EYE_U = 50, EYE_V = 14;
	public static final int CLAW_ARM_U = 0, CLAW_ARM_V = 14;
	public static final int CLAW_U = 50, CLAW_V = 0;
	public static final int LEG_UP_U = 24, LEG_UP_V = 14;
	public static final int LEG_LO_U = 0, LEG_LO_V = 18;

	/**
	 * The carapace box is centred on this pivot, so with CARAPACE_H 4 the shell spans y 13 to 17,
	 * which is 7 above GROUND_Y.
	 */
	public static final float BODY_Y = 15;
	// Claw arm and claw placement and rotation.
	public static final float CLAW_ARM_PITCH = -0.3F,
			CLAW_ARM_YAW = 0.78F, CLAW_PITCH = 0.45F,
			CLAW_YAW = -0.25F, CLAW_X = 3.2F, CLAW_Y = 0.8F,
			CLAW_Z = -5.0F;
	public static final float CLAW_SMALL_SCALE = 0.7F;
	// The rostrum sits on the body's centre line, ahead of the carapace.
	public static final float ROSTRUM_Y = -1.6F, ROSTRUM_Z = -4.8F;
	// Spine positions on one side; the other side mirrors them.
	public static final float[] SPINE_X = {3f, 3.8F, 2.6F};
	/**
	 * Read by the same index as SPINE_X, so it must be at least as long as SPINE_X or the mesh
	 * build fails.
	 */
	public static final float[] SPINE_Z = {-3.2F, 0.5F, 3.8F};
	// Eye placement on the carapace's crest, above the rostrum.
	public static final float EYE_X = 1.5F;
	public static final float EYE_Y = -2.2F;
	public static final float EYE_Z = -4.4F;
	// Hip offset from the body centre.
	public static final float HIP_X = 4.0F, HIP_Y = 0.5F;
	// Per-leg yaw, front to back.
	public static final float[] LEG_FAN = {0.42F, 0f, -0.42F};
	public static final float LEG_LO_DROP = 1.3F;
	public static final float LEG_UP_RISE = -0.3F;
	// Per-leg Z position, front to back.
	public static final float[] LEG_Z = {-2.5F, 0.5F, 3.5F};

	// Walking gait.
	public static final int GAIT_TICKS = 16;
	public static final float SWING = 0.22F;
	public static final float LIFT = 0.09F;
}
