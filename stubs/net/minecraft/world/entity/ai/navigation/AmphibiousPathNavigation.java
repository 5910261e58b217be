// Stand-in for Minecraft's AmphibiousPathNavigation (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AmphibiousPathNavigation extends PathNavigation {
    private boolean canFloat = true;

    public AmphibiousPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }
}
