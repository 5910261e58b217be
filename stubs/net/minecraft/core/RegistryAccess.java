// Stand-in for Minecraft's RegistryAccess (Minecraft is not served here): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    default Lifecycle allRegistriesLifecycle() {
        return Lifecycle.stable();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        MappedRegistry<Registry<?>> registries = (MappedRegistry) root;
        return new RegistryAccess() {
            @Override
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                synchronized (registries) {
                    Registry<?> found = registries.getValue(key.identifier());
                    // An unknown registry key creates and registers an empty registry here,
                    // whereas Minecraft's RegistryAccess returns an empty Optional.
                    if (found == null) {
                        found = new MappedRegistry<>((ResourceKey) key);
                        registries.register((ResourceKey) key, found);
                    }
                    return Optional.of((Registry<E>) found);
                }
            }
        };
    }
}
