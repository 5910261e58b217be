// Stand-in for Minecraft's DensityFunction (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Interval;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;

public interface DensityFunction {
    DensitySampler compileSampler(CompileContext context);

    DensityFunction rewriteChildren(DfRewriteRule rule);

    Interval range();

    int domainAxes();

    MapCodec<? extends DensityFunction> codec();

    interface CompileContext {
        XoroshiroRandomSource createRandom(Identifier id);
    }
}
