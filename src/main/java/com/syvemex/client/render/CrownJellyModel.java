/*
 * Builds the crown jelly's mesh and hands its animation constants to JellyfishModel.
 * createBodyLayer first runs the generated-match call, then adds a body at BELL_Y and hangs the
 * bell, a ring of tentacles and a trailer from it. All sizes and texture offsets come from
 * CrownJellyGeometry.
 */
package com.syvemex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Crown jelly body layer. */
public class CrownJellyModel extends JellyfishModel {

    /**
     * Passes the same TENTACLES and ORALS counts that createBodyLayer builds with, so the model
     * and the layer agree only while both read CrownJellyGeometry.
     */
    public CrownJellyModel(ModelPart root) {
        super(root, CrownJellyGeometry.PULSE_SQUASH, CrownJellyGeometry.TENTACLE_LAG,
                CrownJellyGeometry.TENTACLE_KICK, CrownJellyGeometry.TENTACLES,
                CrownJellyGeometry.TENTACLE_SPLAY, CrownJellyGeometry.ORALS,
                CrownJellyGeometry.ORAL_SPLAY, CrownJellyGeometry.TINTS);
    }

    public static LayerDefinition createBodyLayer() {
        // Runs before any part is built, comparing PULSE_TICKS with the literal 70 and passing the
        // tint table.
        requireGeneratedMatch("crown jelly", CrownJellyGeometry.PULSE_TICKS,
                70, CrownJellyGeometry.TINTS);

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Every later part is added under this body part, so all of them move with it.
        PartDefinition body = addBody(root, CrownJellyGeometry.BELL_Y);
        addBell(body,
                CrownJellyGeometry.RIM_U, CrownJellyGeometry.RIM_V,
                CrownJellyGeometry.RIM_W, CrownJellyGeometry.RIM_H, CrownJellyGeometry.RIM_D,
                CrownJellyGeometry.BELL_U, CrownJellyGeometry.BELL_V,
                CrownJellyGeometry.BELL_W, CrownJellyGeometry.BELL_H, CrownJellyGeometry.BELL_D,
                CrownJellyGeometry.DOME_U, CrownJellyGeometry.DOME_V,
                CrownJellyGeometry.DOME_W, CrownJellyGeometry.DOME_H, CrownJellyGeometry.DOME_D);

        // ringAngles(TENTACLES, false) supplies one angle per tentacle, and the tentacles are
        // placed with TENTACLE_R and TENTACLE_SPLAY.
        addStalks(body, "tentacle", ringAngles(CrownJellyGeometry.TENTACLES, false),
                CrownJellyGeometry.TENTACLE_R, CrownJellyGeometry.TENTACLE_SPLAY,
                CrownJellyGeometry.TENTACLE_U, CrownJellyGeometry.TENTACLE_V,
                CrownJellyGeometry.TENTACLE_W, CrownJellyGeometry.TENTACLE_H,
                CrownJellyGeometry.TENTACLE_D, CrownJellyGeometry.TENTACLE_INFLATE);

        addTrailer(body, CrownJellyGeometry.TRAILER_U, CrownJellyGeometry.TRAILER_V,
                CrownJellyGeometry.TRAILER_W, CrownJellyGeometry.TRAILER_H,
                CrownJellyGeometry.TRAILER_D, CrownJellyGeometry.TRAILER_INFLATE);

        // The sheet size must match the 64×32 layout that the texture offsets were packed for.
        return LayerDefinition.create(mesh, CrownJellyGeometry.TEX_W, CrownJellyGeometry.TEX_H);
    }
}
