// Stand-in for Minecraft's GridLayout (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout implements LayoutElement {
    private final List<LayoutElement> children = new ArrayList<>();

    public RowHelper createRowHelper(int columns) {
        return new RowHelper();
    }

    public class RowHelper {
        public <T extends LayoutElement> T addChild(T child) {
            return addChild(child, 1);
        }

        public <T extends LayoutElement> T addChild(T child, int occupiedColumns) {
            children.add(child);
            return child;
        }
    }
}
