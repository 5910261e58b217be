// Stand-in for Minecraft's StructurePoolElement (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    /**
     * This stub decodes only single elements with no element_type key, and encoding any other kind
     * fails its cast, while Minecraft's codec dispatches on element_type over several kinds.
     */
    public static final Codec<StructurePoolElement> CODEC = SinglePoolElement.CODEC.xmap(e -> e, e -> (SinglePoolElement) e);

    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id) {
        return projection -> new SinglePoolElement(Either.left(Identifier.parse(id)), Optional.empty(), projection);
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id, LiquidSettings liquidSettings) {
        return projection -> new SinglePoolElement(Either.left(Identifier.parse(id)), Optional.of(liquidSettings), projection);
    }

    public abstract BoundingBox getBoundingBox(StructureTemplateManager structureTemplateManager, BlockPos position, Rotation rotation);

    public StructureTemplatePool.Projection getProjection() {
        return this.projection;
    }
}
