package com.syvemex.client.render;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Render-type builders for Oceania's entity bodies.
 */
public final class OceaniaRenderTypes {
	private OceaniaRenderTypes() {}

	/**
	 * The jellyfish body: translucent and emissive.
	 */
	public static RenderType jellyfish(Identifier texture) {
		// Blended, so texture alpha shows through, and emissive, so world light does not darken
		// it.
		return RenderTypes.entityTranslucentEmissive(texture);
	}
}
