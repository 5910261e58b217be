/*
 * Client start-up registers a renderer for each mob and for the raft, plus the bioluminescence
 * particle provider, the turtle armor tooltip, the glow and debug views and a per-tick raft
 * collision pass. The raft client and the client smoke tools are initialised after those.
 */
package com.syvemex.client;

import com.syvemex.client.biolum.BiolumDebug;
import com.syvemex.client.biolum.BiolumParticle;
import com.syvemex.client.biolum.SurfaceGlow;
import com.syvemex.client.debug.ClientSmoke;
import com.syvemex.client.raft.RaftClient;
import com.syvemex.client.render.CoconutCrabRenderer;
import com.syvemex.client.render.CrownJellyRenderer;
import com.syvemex.client.render.GiantSquidRenderer;
import com.syvemex.client.render.KingCrabRenderer;
import com.syvemex.client.render.MoonJellyRenderer;
import com.syvemex.client.render.NettleJellyRenderer;
import com.syvemex.client.render.RaftRenderer;
import com.syvemex.client.render.ReefCrabRenderer;
import com.syvemex.client.render.SeagullRenderer;
import com.syvemex.client.render.SharkRenderer;
import com.syvemex.client.render.WhaleRenderer;
import com.syvemex.client.weather.RainDebug;
import com.syvemex.item.TurtleArmor;
import com.syvemex.raft.RaftTicker;
import com.syvemex.registry.OceaniaEntities;
import com.syvemex.registry.OceaniaParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class OceaniaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // One static register call per creature renderer; the raft's renderer is bound directly
        // through Fabric's registry below.
        SharkRenderer.register();
        WhaleRenderer.register();
        SeagullRenderer.register();
        CoconutCrabRenderer.register();
        ReefCrabRenderer.register();
        KingCrabRenderer.register();
        GiantSquidRenderer.register();
        MoonJellyRenderer.register();
        NettleJellyRenderer.register();
        CrownJellyRenderer.register();

        // The raft.
        EntityRendererRegistry.register(OceaniaEntities.RAFT, RaftRenderer::new);

        registerTurtleArmorTooltip();

        // Bioluminescence particles and the debug views.
        ParticleProviderRegistry.getInstance().register(OceaniaParticles.BIOLUM, BiolumParticle.Provider::new);
        SurfaceGlow.init();
        BiolumDebug.init();
        RainDebug.init();

        // Collide against the rafts this client renders, every tick while not paused.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // client.level is null while no world is loaded, and the pause check stops the
            // collision pass while the game is paused.
            if (client.level != null && !client.isPaused()) {
                // Every entity the client level renders is passed in, not only rafts.
                RaftTicker.collideAll(client.level, client.level.entitiesForRendering());
            }
        });

        RaftClient.init();

        // ClientSmoke is set up last, after every content and raft hook.
        ClientSmoke.init();
    }

    // Turtle armor tooltip: four gray lines inserted below the first line of any
    // turtle piece.
    private static void registerTurtleArmorTooltip() {
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            // Only stacks that TurtleArmor.isTurtlePiece accepts get the extra lines; other
            // tooltips are left unchanged.
            if (TurtleArmor.isTurtlePiece(stack)) {
                // The insert position is 1 after the item name, or 0 when the list is empty, so
                // the index never exceeds the list size.
                int at = Math.min(1, lines.size());
                for (int i = 1; i <= 4; i++) {
                    lines.add(at + i - 1, Component.translatable(
                            "item.oceania.turtle_armor.tooltip." + i
                    ).withStyle(ChatFormatting.GRAY));
                }
            }
        });
    }
}
