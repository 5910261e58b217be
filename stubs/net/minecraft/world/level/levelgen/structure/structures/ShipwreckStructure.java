// Stand-in for Minecraft's ShipwreckStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ShipwreckStructure {
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        return Optional.empty();
    }
}
