// Stand-in for Minecraft's Beardifier (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.List;

public class Beardifier {
    private final List<Rigid> pieces = new ArrayList<>();

    public static final class Rigid {
    }
}
