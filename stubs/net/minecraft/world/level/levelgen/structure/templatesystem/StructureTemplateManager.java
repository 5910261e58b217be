// Stand-in for Minecraft's StructureTemplateManager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public class StructureTemplateManager {
    private final Map<Identifier, StructureTemplate> structureRepository = new ConcurrentHashMap<>();

    public StructureTemplate getOrCreate(Identifier id) {
        return this.structureRepository.computeIfAbsent(id, k -> new StructureTemplate());
    }
}
