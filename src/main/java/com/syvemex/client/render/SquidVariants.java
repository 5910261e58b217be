package com.syvemex.client.render;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.squid.Squid;

/**
 * Picks a squid texture from a mob's UUID, deterministically and client-side.
 *
 * <p>Distribution: four of six buckets normal, one each for the red and white variants.</p>
 */
public final class SquidVariants {
    private static final Identifier NORMAL = tex("squid");
    private static final Identifier RED    = tex("squid_red");
    private static final Identifier WHITE  = tex("squid_white");

    /** Buckets 4 and 5 are red and white; the rest are normal. */
    private static final int BUCKETS = 6;

    private SquidVariants() {}

    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("oceania", "textures/entity/squid/" + name + ".png");
    }

    public static Identifier textureFor(Squid squid) {
        // floorMod keeps negative hash codes in 0..5; with % a hash of -7 would give -1 and fall
        // to normal. The same UUID always maps to the same texture.
        return switch (Math.floorMod(squid.getUUID().hashCode(), BUCKETS)) {
            case 4 -> RED;
            case 5 -> WHITE;
            default -> NORMAL;
        };
    }
}
