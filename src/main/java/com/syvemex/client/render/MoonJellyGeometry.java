package com.syvemex.client.render;

/**
 * Mesh, pulse and tint constants for the moon jelly: the rim, the bell, a small dome, four oral arms
 * and a ring of eight tentacles.
 */
public final class MoonJellyGeometry {
	private MoonJellyGeometry() {}

	// Texture sheet size.
	public static final int TEX_W = 64;
	/**
	 * Sheet size handed to LayerDefinition.create along with TEX_W.
	 */
	public static final int TEX_H = 32;

	public static final float SPAN = 11.72F;
	public static final float HEIGHT = 10.65F;

	// The rim of the bell.
	public static final float RIM_W = 10, RIM_H = 1, RIM_D = 10;
	// The bell itself.
	public static final float BELL_W = 8, BELL_H = 2, BELL_D = 8;
	// A small dome over the top of the bell.
	public static final float DOME_W = 5, DOME_H = 2, DOME_D = 5;
	// The oral arms.
	public static final float ORAL_W = 2, ORAL_H = 6, ORAL_D = 2;
	// The tentacles.
	public static final float TENTACLE_W = 1, TENTACLE_H = 4, TENTACLE_D = 1;

	public static final int RIM_U = 0, RIM_V = 0;
	public static final int BELL_U = 0, BELL_V = 11;
	public static final int DOME_U = 32, DOME_V = 11;
	public static final int ORAL_U = 40, ORAL_V = 0;
	public static final int TENTACLE_U = 48, TENTACLE_V = 0;

	public static final float BELL_Y = 15;
	/**
	 * 1.6 from the centre, so the oral arms sit well inside the tentacle ring at TENTACLE_R.
	 */
	public static final float ORAL_R = 0.8F * 2;
	public static final float ORAL_SPLAY = 0.14F;
	public static final int ORALS = 4;
	/**
	 * 4.2 from the centre, just inside the rim's 5-unit half-width.
	 */
	public static final float TENTACLE_R = 2.1F * 2;
	public static final float TENTACLE_SPLAY = 0.26F;
	public static final int TENTACLES = 8;

	// Box inflation for the oral arms and tentacles.
	public static final float ORAL_INFLATE = -0.4F;
	/**
	 * Negative, so stalks draw thinner than their W and D. For example, -0.15 on each side draws
	 * the 1-wide tentacle 0.7 wide, and ORAL_INFLATE -0.4 draws the 2-wide arm 1.2 wide.
	 */
	public static final float TENTACLE_INFLATE = -0.15F;

	// Length of one bell pulse, in ticks.
	public static final int PULSE_TICKS = 44;
	public static final float PULSE_SQUASH = 0.17F;
	public static final float TENTACLE_LAG = 0.55F;
	public static final float TENTACLE_KICK = 0.30F;

	// Hex RGB tint variants, named in TINT_NAMES.
	public static final int[] TINTS = {
		0x47F2FF,
		0x9C6BFF,
		0x5BFFC4,
	};
	/**
	 * Index-aligned with TINTS, so both arrays must stay the same length and order.
	 */
	public static final String[] TINT_NAMES = {"cyan", "violet", "seafoam"};
}
