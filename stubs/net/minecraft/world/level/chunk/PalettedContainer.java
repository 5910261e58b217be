// Stand-in for Minecraft's PalettedContainer (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PalettedContainer<T> {
    private final Consumer<Consumer<T>> source;

    PalettedContainer(Consumer<Consumer<T>> source) {
        this.source = source;
    }

    public void count(CountConsumer<T> consumer) {
        Map<T, Integer> counts = new IdentityHashMap<>();
        source.accept(value -> counts.merge(value, 1, Integer::sum));
        counts.forEach(consumer::accept);
    }

    @FunctionalInterface
    public interface CountConsumer<T> {
        void accept(T value, int count);
    }
}
