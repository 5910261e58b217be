// Stand-in for Fabric API's FabricSpriteProvider (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.client.particle.SpriteSet;

public interface FabricSpriteProvider extends SpriteSet {
}
