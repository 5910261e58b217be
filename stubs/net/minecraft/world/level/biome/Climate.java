// Stand-in for Minecraft's Climate (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import java.util.List;

public class Climate {
    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {
        long distanceSquared(TargetPoint o) {
            long a = this.temperature - o.temperature;
            long b = this.humidity - o.humidity;
            long c = this.continentalness - o.continentalness;
            long d = this.erosion - o.erosion;
            long e = this.depth - o.depth;
            long f = this.weirdness - o.weirdness;
            return a * a + b * b + c * c + d * d + e * e + f * f;
        }
    }

    public interface Sampler {
        TargetPoint sample(int quartX, int quartY, int quartZ);
    }

    public record ParameterList<T>(List<Pair<TargetPoint, T>> values) {
        /**
         * Entries here are single points scanned for least squared distance, the first winning
         * ties; Minecraft's are parameter ranges searched through a tree.
         */
        public T findValue(TargetPoint target) {
            Pair<TargetPoint, T> best = this.values.get(0);
            long bestDistance = Long.MAX_VALUE;
            for (Pair<TargetPoint, T> value : this.values) {
                long distance = value.getFirst().distanceSquared(target);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = value;
                }
            }
            return best.getSecond();
        }
    }
}
