// Stand-in for Minecraft's FrontAndTop (Minecraft is not served here): only what the mod calls.
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum FrontAndTop implements StringRepresentable {
    DOWN_EAST(Direction.DOWN),
    DOWN_NORTH(Direction.DOWN),
    DOWN_SOUTH(Direction.DOWN),
    DOWN_WEST(Direction.DOWN),
    UP_EAST(Direction.UP),
    UP_NORTH(Direction.UP),
    UP_SOUTH(Direction.UP),
    UP_WEST(Direction.UP),
    WEST_UP(Direction.WEST),
    EAST_UP(Direction.EAST),
    NORTH_UP(Direction.NORTH),
    SOUTH_UP(Direction.SOUTH);

    /**
     * Only the front is kept, whereas Minecraft's FrontAndTop also stores the top direction.
     */
    private final Direction front;

    FrontAndTop(Direction front) {
        this.front = front;
    }

    public Direction front() {
        return front;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
