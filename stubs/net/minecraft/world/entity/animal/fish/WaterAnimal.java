// Stand-in for Minecraft's WaterAnimal (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class WaterAnimal extends PathfinderMob {
    protected WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    protected void handleAirSupply(ServerLevel level, int preTickAirSupply) {
        if (isAlive() && !isInWater()) {
            setAirSupply(preTickAirSupply - 1);
            if (getAirSupply() == -20) {
                setAirSupply(0);
                hurtServer(level, damageSources().dryOut(), 2.0F);
            }
        } else {
            setAirSupply(300);
        }
    }
}
