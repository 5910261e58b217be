/*
 * Passes the packed light value that EntityRenderer computes for any entity through
 * RaftEntityLight.blend, together with the entity and the partial tick, and renders with whatever
 * that returns.
 */
package com.syvemex.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.client.raft.RaftEntityLight;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/// Blends raft lighting into the packed light every entity renderer reads.
@Mixin(EntityRenderer.class)
public class EntityRendererLightMixin {

    @ModifyReturnValue(method = "getPackedLightCoords", at = @At("RETURN"))
    private int oceania$raftLight(int packed, Entity entity, float partialTickTime) {
        return RaftEntityLight.blend(entity, partialTickTime, packed);
    }
}
