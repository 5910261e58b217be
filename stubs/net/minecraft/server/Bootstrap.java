// Stand-in for Minecraft's Bootstrap (Minecraft is not served here): only what the mod calls.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] HOLDERS = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.CreativeModeTabs"
    };
    private static volatile boolean done;

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        // Only forces these classes to initialise; Minecraft's bootstrap also builds and checks
        // the built-in registries, among much else.
        for (String name : HOLDERS) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("missing holder class " + name, e);
            }
        }
    }
}
