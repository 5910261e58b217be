// Stand-in for Minecraft's SinglePoolElement (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    /**
     * This stub has no processors field, which Minecraft's codec reads alongside location,
     * projection and the optional liquid override.
     */
    public static final Codec<SinglePoolElement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("location").forGetter(e -> e.template.left().orElseThrow()),
            LiquidSettings.CODEC.optionalFieldOf("override_liquid_settings").forGetter(e -> e.overrideLiquidSettings),
            StructureTemplatePool.Projection.CODEC.fieldOf("projection").forGetter(StructurePoolElement::getProjection)
    ).apply(i, (location, liquid, projection) -> new SinglePoolElement(Either.left(location), liquid, projection)));

    protected final Either<Identifier, StructureTemplate> template;
    protected final Optional<LiquidSettings> overrideLiquidSettings;

    protected SinglePoolElement(Either<Identifier, StructureTemplate> template, Optional<LiquidSettings> overrideLiquidSettings,
            StructureTemplatePool.Projection projection) {
        super(projection);
        this.template = template;
        this.overrideLiquidSettings = overrideLiquidSettings;
    }

    private StructureTemplate getTemplate(StructureTemplateManager structureTemplateManager) {
        return this.template.map(structureTemplateManager::getOrCreate, t -> t);
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager structureTemplateManager, BlockPos position, Rotation rotation) {
        return getTemplate(structureTemplateManager).getBoundingBox(new StructurePlaceSettings().setRotation(rotation), position);
    }

    @Override
    public String toString() {
        return "Single[" + this.template + "]";
    }
}
