// Stand-in for Minecraft's MapItem (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /**
     * Drops both tracking flags, which Minecraft's map data keeps.
     */
    public static void applyNewSavedData(ServerLevel level, ItemStack stack, int x, int z, int scale,
            boolean trackingPosition, boolean unlimitedTracking) {
        MapId id = level.getFreeMapId();
        level.setMapData(id, new MapItemSavedData(x, z, (byte) scale, level.dimension()));
        stack.set(DataComponents.MAP_ID, id);
    }
}
