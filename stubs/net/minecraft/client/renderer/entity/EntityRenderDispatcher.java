// Stand-in for Minecraft's EntityRenderDispatcher (Minecraft is not served here): render states extracted, models posed, nothing drawn.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers;

    /**
     * Renderers are built lazily on the first extract here, while Minecraft builds them when
     * resources reload.
     */
    public void extract(Entity entity, float partialTick) {
        if (renderers == null) {
            renderers = EntityRenderers.createEntityRenderers(
                    new EntityRendererProvider.Context(LayerDefinitions.createRoots()));
        }
        EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
        if (renderer != null) {
            extract(renderer, entity, partialTick);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity, S extends EntityRenderState> void extract(EntityRenderer<T, S> renderer, Entity entity,
            float partialTick) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) entity, state, partialTick);
        renderer.getPackedLightCoords((T) entity, partialTick);
        if (renderer instanceof MobRenderer<?, ?, ?> mob) {
            ((EntityModel<S>) mob.model).setupAnim(state);
        }
    }
}
