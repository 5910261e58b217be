package com.syvemex.mixin.worldgen;

import java.util.List;

import net.minecraft.world.level.levelgen.Beardifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the rigid pieces a {@link Beardifier} holds.
 */
@Mixin(Beardifier.class)
public interface BeardifierPiecesAccessor {

    /**
     * Returns the Beardifier's own list field, so changes to it affect that Beardifier.
     */
    @Accessor("pieces")
    List<Beardifier.Rigid> oceania$pieces();
}
