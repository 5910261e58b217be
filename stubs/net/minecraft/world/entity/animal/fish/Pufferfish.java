// Stand-in for Minecraft's Pufferfish (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Pufferfish extends AbstractFish {
    private int puffState;

    public Pufferfish(EntityType<? extends Pufferfish> type, Level level) {
        super(type, level);
    }

    public void setPuffState(int puffState) {
        this.puffState = puffState;
        refreshDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        float scale = puffState == 0 ? 0.5F : puffState == 1 ? 0.7F : 1.0F;
        return super.getDimensions(pose).scale(scale);
    }
}
