// Stand-in for Fabric API's EntityRendererRegistry (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRendererRegistry() {
    }

    public static <E extends Entity> void register(EntityType<? extends E> entityType, EntityRendererProvider<E> provider) {
        PROVIDERS.put(entityType, provider);
    }

    /**
     * Fabric API's EntityRendererRegistry offers no such getter; this stub only records providers,
     * later ones for the same type replacing earlier ones, and exposes them read-only in
     * registration order.
     */
    public static Map<EntityType<?>, EntityRendererProvider<?>> registered() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}
