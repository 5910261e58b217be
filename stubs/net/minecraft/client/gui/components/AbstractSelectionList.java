// Stand-in for Minecraft's AbstractSelectionList (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectionList<E> {
    private final List<E> children = new ArrayList<>();

    public List<E> children() {
        return children;
    }
}
