// Stand-in for Minecraft's LayerDefinitions (Minecraft is not served here): the model layers of the client start.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    private LayerDefinitions() {
    }

    /**
     * Only layers from ModelLayerRegistry are built here, while Minecraft's own version also
     * builds every vanilla model layer.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        ModelLayerRegistry.registered().forEach((location, provider) -> {
            try {
                roots.put(location, provider.createLayerDefinition());
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to create model layer " + location, e);
            }
        });
        return roots;
    }
}
