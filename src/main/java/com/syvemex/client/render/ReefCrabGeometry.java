/*
 * Holds the reef crab's model numbers as compile-time constants: texture size, box sizes in
 * pixels, texture origins, part offsets and angles, leg placement per leg, and gait values.
 * Nothing is computed here. Box sizes and texture origins have to agree, or parts would sample
 * each other's texels.
 */
package com.syvemex.client.render;

/**
 * The reef crab's model constants: part sizes, texture origins, part
 * placement and gait timing, shared by {@link ReefCrabModel} and the code
 * that animates it.
 *
 * <p><b>Texture layout</b> (64 × 32).
 */
public final class ReefCrabGeometry {

	/**
	 * Constants only, so the private constructor keeps the class from being instantiated.
	 */
	private ReefCrabGeometry() {
	}

	/**
	 * All texture origins below must fit inside this 64 by 32 sheet.
	 */
	public static final int TEX_W = 64;
	public static final int TEX_H = 32;

	/**
	 * The body sits 2.95 pixels above this ground line (24.0 minus 21.05).
	 */
	public static final float GROUND_Y = 24.0F;
	public static final float BODY_Y = 21.05F;
	public static final float SPAN = 14.19F;
	public static final float HEIGHT = 6.75F;

	// ---- Body ----
	/** Legs down each flank. */
	public static final int LEGS_PER_SIDE = 4;
	public static final float CARAPACE_W = 6.0F;
	public static final float CARAPACE_H = 3.0F;
	public static final float CARAPACE_D = 6.0F;
	public static final float DOME_W = 4.0F;
	public static final float DOME_H = 1.0F;
	public static final float DOME_D = 4.0F;
	public static final float ABDOMEN_W = 5.0F;
	public static final float ABDOMEN_H = 2.0F;
	public static final float ABDOMEN_D = 4.0F;

	// ---- Eyes and antennae ----
	public static final float EYE_W = 1.0F;
	public static final float EYE_H = 2.0F;
	public static final float EYE_D = 1.0F;
	public static final float ANTENNA_W = 1.0F;
	public static final float ANTENNA_H = 1.0F;
	public static final float ANTENNA_D = 2.0F;

	// ---- Claws ----
	public static final float CLAW_ARM_W = 2.0F;
	public static final float CLAW_ARM_H = 2.0F;
	public static final float CLAW_ARM_D = 2.0F;
	public static final float CLAW_W = 3.0F;
	public static final float CLAW_H = 2.0F;
	public static final float CLAW_D = 3.0F;

	// ---- Legs ----
	public static final float LEG_UP_W = 3.0F;
	public static final float LEG_UP_H = 2.0F;
	public static final float LEG_UP_D = 2.0F;
	public static final float LEG_LO_W = 4.0F;
	public static final float LEG_LO_H = 1.0F;
	public static final float LEG_LO_D = 1.0F;

	// ---- Texture origins ----
	public static final int CARAPACE_U = 0;
	/**
	 * A box of w by h by d unwraps to 2(w+d) texels wide and d+h tall. The carapace (6 by 3 by 6)
	 * therefore fills u 0 to 24 and v 0 to 9.
	 */
	public static final int CARAPACE_V = 0;
	/**
	 * 42 is the abdomen's start at 24 plus its unwrap width of 2(5+4) = 18.
	 */
	public static final int DOME_U = 42;
	public static final int DOME_V = 0;
	/**
	 * Starts at 24, where the carapace's 2(6+6) unwrap ends.
	 */
	public static final int ABDOMEN_U = 24;
	public static final int ABDOMEN_V = 0;
	/**
	 * 58 is 42 plus the dome's 2(4+4) = 16. The 1 by 2 by 1 eye takes 4 texels and ends at u 62,
	 * inside the 64-wide sheet.
	 */
	public static final int EYE_U = 58;
	public static final int EYE_V = 0;
	public static final int ANTENNA_U = 30;
	/**
	 * The second row starts at v 9, the carapace's depth plus height (6 + 3), the tallest unwrap
	 * in the first row.
	 */
	public static final int ANTENNA_V = 9;
	public static final int CLAW_ARM_U = 12;
	public static final int CLAW_ARM_V = 9;
	public static final int CLAW_U = 0;
	public static final int CLAW_V = 9;
	public static final int LEG_UP_U = 20;
	public static final int LEG_UP_V = 9;
	/**
	 * The last part in the second row: 36 plus 2(4+1) = 10 ends at u 46.
	 */
	public static final int LEG_LO_U = 36;
	public static final int LEG_LO_V = 9;

	// ---- Part placement ----
	public static final float ABDOMEN_Y = 0.4F;
	public static final float ABDOMEN_Z = 3.8F;
	public static final float ANTENNA_PITCH = -0.1F;
	public static final float ANTENNA_X = 1.6F;
	public static final float ANTENNA_Y = -1.0F;
	public static final float ANTENNA_YAW = 0.9F;
	public static final float ANTENNA_Z = -2.8F;
	public static final float CLAW_ARM_PITCH = 0.08F;
	public static final float CLAW_ARM_YAW = 0.3F;
	public static final float CLAW_PITCH = 0.0F;
	public static final float CLAW_SMALL_SCALE = 0.88F;
	public static final float CLAW_X = 2.2F;
	public static final float CLAW_Y = 0.8F;
	public static final float CLAW_YAW = -0.26F;
	public static final float CLAW_Z = -2.6F;
	public static final float EYE_X = 1.2F;
	public static final float EYE_Y = -1.8F;
	public static final float EYE_Z = -2.6F;

	// ---- Leg placement ----
	public static final float HIP_X = 2.2F;
	public static final float HIP_Y = 0.2F;
	/** Per-leg yaw fan, front to back. */
	public static final float[] LEG_FAN = {0.36F, 0.12F, -0.12F, -0.36F};
	/**
	 * Has four entries, like LEG_FAN and LEGS_PER_SIDE, so both arrays share one index per leg. Z
	 * grows toward the back: the eyes sit at -2.6 and the abdomen at +3.8, so -2.0 is the front
	 * leg.
	 */
	public static final float[] LEG_Z = {-2.0F, -0.6F, 0.8F, 2.2F};
	public static final float LEG_UP_RISE = -0.25F;
	public static final float LEG_LO_DROP = 1.3F;

	// ---- Gait ----
	public static final int GAIT_TICKS = 8;
	public static final float SWING = 0.34F;
	public static final float LIFT = 0.12F;
}
