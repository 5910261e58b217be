package com.syvemex.client.render;

/**
 * Mesh, pulse and tint constants for the sea nettle: the rim, the bell, a dome, four long oral arms
 * and a ring of six long tentacles.
 */
public final class NettleJellyGeometry {
	private NettleJellyGeometry() {}

	// Texture sheet size.
	public static final int TEX_W = 64;
	public static final int TEX_H = 32;

	public static final float SPAN = 21.17F;
	public static final float HEIGHT = 22.84F;

	// Part sizes: rim, bell, dome, oral arms.
	public static final float RIM_W = 4.5F * 2, RIM_H = 1, RIM_D = 4.5F * 2;
	/**
	 * Rim 9, bell 7 and dome 4 wide, narrowing toward the top.
	 */
	public static final float BELL_W = 3.5F * 2, BELL_H = 3, BELL_D = 3.5F * 2;
	public static final float DOME_W = 2 * 2, DOME_H = 3, DOME_D = 2 * 2;
	public static final float ORAL_W = 1 * 2, ORAL_H = 12, ORAL_D = 1 * 2;
	// The tentacles.
	public static final float TENTACLE_W = 0.5F * 2, TENTACLE_H = 16, TENTACLE_D = 0.5F * 2;

	// Texture origins.
	public static final int RIM_U = 12, RIM_V = 0;
	public static final int BELL_U = 0, BELL_V = 17;
	public static final int DOME_U = 48, DOME_V = 0;
	public static final int ORAL_U = 4, ORAL_V = 0;
	public static final int TENTACLE_U = 0, TENTACLE_V = 0;

	public static final float BELL_Y = 12;
	/**
	 * 2.0 from the centre, inside the tentacle ring at 3.8.
	 */
	public static final float ORAL_R = 2.0F;
	public static final float ORAL_SPLAY = 0.11F;
	public static final int ORALS = 4;

	/**
	 * 3.8 from the centre, inside the rim's 4.5 half-width.
	 */
	public static final float TENTACLE_R = 1.9F * 2;
	public static final float TENTACLE_SPLAY = 0.14F;
	public static final int TENTACLES = 6;

	// Box inflation for the oral arms and tentacles.
	public static final float ORAL_INFLATE = -0.35F;
	/**
	 * -0.15 on each side draws the 1-wide tentacle 0.7 wide. ORAL_INFLATE -0.35 draws the 2-wide
	 * oral arm 1.3 wide.
	 */
	public static final float TENTACLE_INFLATE = -0.15F;

	// Length of one bell pulse, in ticks.
	public static final int PULSE_TICKS = 58;
	public static final float PULSE_SQUASH = 0.22F;
	public static final float TENTACLE_LAG = 0.55F;
	public static final float TENTACLE_KICK = 0.42F;

	// Hex RGB tint variants, named in TINT_NAMES.
	public static final int[] TINTS = {
		0xFF46C8,
		0xFFA33D,
		0xC65BFF,
	};
	/**
	 * Index-aligned with TINTS, so both arrays must stay the same length and order.
	 */
	public static final String[] TINT_NAMES = {"magenta", "amber", "orchid"};
}
