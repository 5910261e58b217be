// Stand-in for Minecraft's PathNavigation (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Unlike Minecraft, no path is ever found: moveTo fails and isDone stays true.
     */
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return false;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return false;
    }

    public boolean isDone() {
        return true;
    }

    public void stop() {
    }

    public void tick() {
    }
}
