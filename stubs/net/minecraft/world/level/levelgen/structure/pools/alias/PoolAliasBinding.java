// Stand-in for Minecraft's PoolAliasBinding (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools.alias;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.Identifier;

public record PoolAliasBinding(Identifier alias, Identifier target) {
    public static final Codec<PoolAliasBinding> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("alias").forGetter(PoolAliasBinding::alias),
            Identifier.CODEC.fieldOf("target").forGetter(PoolAliasBinding::target)
    ).apply(i, PoolAliasBinding::new));
}
