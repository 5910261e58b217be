package com.syvemex.client.render;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * The texture {@link SquidVariants} picked for a squid, carried on the vanilla squid render state
 * from extraction, where the squid is at hand, to the texture lookup, which only gets the state.
 */
public interface SquidVariantState {
    /** The picked texture, or {@code null} while the state has not been extracted. */
    @Nullable Identifier oceania$variantTexture();

    void oceania$setVariantTexture(Identifier texture);
}
