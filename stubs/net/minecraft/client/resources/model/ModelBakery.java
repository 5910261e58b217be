// Stand-in for Minecraft's ModelBakery (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class ModelBakery {
    public static final List<RenderType> DESTROY_TYPES = destroyTypes();

    private static List<RenderType> destroyTypes() {
        List<RenderType> types = new ArrayList<>();
        for (int stage = 0; stage < 10; stage++) {
            // Minecraft turns each path into a textures/….png location; this stub does not.
            types.add(RenderTypes.crumbling(Identifier.withDefaultNamespace("block/destroy_stage_" + stage)));
        }
        return List.copyOf(types);
    }
}
