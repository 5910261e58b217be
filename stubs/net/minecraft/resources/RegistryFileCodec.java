// Stand-in for Minecraft's RegistryFileCodec (Minecraft is not served here): only what the mod calls.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        return new RegistryFileCodec<>(registryKey, elementCodec);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<String> name = ops.getStringValue(input);
        if (name.isError()) return elementCodec.parse(ops, input).map(e -> Pair.of(Holder.direct(e), ops.empty()));
        // A string read through plain ops is an error in this stub, whereas Minecraft's codec
        // decodes any input inline through the element codec when the ops are not RegistryOps.
        if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Can't access registry " + registryKey);
        return Identifier.CODEC.parse(ops, input).flatMap(id -> {
            ResourceKey<E> key = ResourceKey.create(registryKey, id);
            Optional<Registry<E>> registry = registryOps.registries().lookup(registryKey);
            Optional<? extends Holder<E>> found = registry.flatMap(r -> r.get(key));
            return found.isPresent() ? DataResult.success(Pair.of((Holder<E>) found.get(), ops.empty()))
                    : DataResult.error(() -> "Failed to get element " + key);
        });
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        Optional<ResourceKey<E>> key = input.unwrapKey();
        return key.isPresent() ? Identifier.CODEC.encodeStart(ops, key.get().identifier())
                : elementCodec.encode(input.value(), ops, prefix);
    }
}
