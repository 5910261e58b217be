package com.syvemex.client.render;

/**
 * The seagull's constants, shared by the model's geometry and the animation
 * that flaps it.
 *
 * <p><b>Texture layout</b> 32 × 32.
 *
 * <ul>
 *   <li><b>row 0</b> the body and the head.</li>
 *   <li><b>row 10</b> the tail and the bill.</li>
 *   <li><b>row 15</b> the inner wing.</li>
 *   <li><b>row 20</b> the wing tip.</li>
 * </ul>
 */
public final class SeagullGeometry {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private SeagullGeometry() {
	}

	public static final float SPAN = 34.0F;

	/**
	 * Origins are packed by box size. The body's 4×4×6 box unwraps to 2·(4+6) = 20 by 6+4 = 10
	 * pixels, so the head starts at u 20 and the next row at v 10. The tail takes v 10–15, the
	 * wing v 15–20 and the tip v 20–24.
	 */
	public static final int TEX_W = 32;
	public static final int TEX_H = 32;

	public static final float Y_AXIS = 20.0F;
	/** Dihedral at the shoulder, in radians. */
	public static final float DIHEDRAL = 0.2f;
	/** Bend at the carpal joint, in radians. */
	public static final float CARPAL = -0.34f;
	/** Backward sweep of the wing, in radians. */
	public static final float SWEEP = 0.18f;

	/** Beat amplitude at the wing base and at the wing tip, in radians. */
	public static final float FLAP_BASE = 0.62f;
	/**
	 * The tip swings less than the base.
	 */
	public static final float FLAP_TIP = 0.46f;

	/** Phase lag of the tips behind the shoulder, in radians: the beat travels out along the wing. */
	public static final float FLAP_LAG = 0.95f;
	/** Ticks for one complete down-stroke and up-stroke. */
	public static final int BEAT_TICKS = 7;

	// ---- Sizes, in pixels ----
	public static final float BODY_W = 4.0F;
	public static final float BODY_H = 4.0F;
	public static final float BODY_D = 6.0F;
	public static final float HEAD_W = 3.0F;
	public static final float HEAD_H = 3.0F;
	public static final float HEAD_D = 3.0F;
	public static final float BILL_W = 1.0F;
	public static final float BILL_H = 1.0F;
	public static final float BILL_D = 2.0F;
	public static final float TAIL_W = 5.0F;
	public static final float TAIL_H = 1.0F;
	public static final float TAIL_D = 4.0F;
	public static final float WING_W = 7.0F;
	public static final float WING_H = 1.0F;
	public static final float WING_D = 4.0F;

	public static final float WING_TIP_W = 8.0F;
	public static final float WING_TIP_H = 1.0F;
	public static final float WING_TIP_D = 3.0F;

	// ---- Texture origins, as laid out above ----
	public static final int BODY_U = 0;
	public static final int BODY_V = 0;
	public static final int HEAD_U = 20;
	public static final int HEAD_V = 0;
	public static final int BILL_U = 18;
	public static final int BILL_V = 10;
	public static final int TAIL_U = 0;
	public static final int TAIL_V = 10;
	public static final int WING_U = 0;
	public static final int WING_V = 15;
	public static final int WING_TIP_U = 0;
	public static final int WING_TIP_V = 20;
}
