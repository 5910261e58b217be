package com.syvemex.mixin.village;

import com.mojang.datafixers.util.Either;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the template (by id or as a loaded template) a single pool element is built from.
 */
@Mixin(SinglePoolElement.class)
public interface SinglePoolElementAccessor {

    /**
     * Either side may be present: the left holds an Identifier, the right a loaded template.
     * Callers must handle both.
     */
    @Accessor("template")
    Either<Identifier, StructureTemplate> oceania$template();
}
