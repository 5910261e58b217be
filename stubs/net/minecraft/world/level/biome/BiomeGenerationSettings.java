// Stand-in for Minecraft's BiomeGenerationSettings (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final Set<PlacedFeature> featureSet;

    public BiomeGenerationSettings(Set<PlacedFeature> featureSet) {
        this.featureSet = featureSet;
    }

    public boolean hasFeature(PlacedFeature feature) {
        return this.featureSet.contains(feature);
    }
}
