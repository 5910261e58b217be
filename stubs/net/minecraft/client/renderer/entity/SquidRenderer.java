// Stand-in for Minecraft's SquidRenderer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.SquidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.squid.Squid;

public class SquidRenderer<T extends Squid> extends MobRenderer<T, SquidRenderState, EntityModel<SquidRenderState>> {
    private static final Identifier SQUID_LOCATION = Identifier.withDefaultNamespace("textures/entity/squid/squid.png");

    public SquidRenderer(EntityRendererProvider.Context context, EntityModel<SquidRenderState> model) {
        super(context, model, 0.7F);
    }

    @Override
    public SquidRenderState createRenderState() {
        return new SquidRenderState();
    }

    /**
     * Fills only the shared mob fields; Minecraft's squid renderer also copies body tilt and
     * tentacle angle.
     */
    @Override
    public void extractRenderState(T squid, SquidRenderState state, float partialTick) {
        super.extractRenderState(squid, state, partialTick);
    }

    @Override
    public Identifier getTextureLocation(SquidRenderState state) {
        return SQUID_LOCATION;
    }
}
