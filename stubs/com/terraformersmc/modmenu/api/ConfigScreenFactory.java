// Stand-in for Mod Menu's ConfigScreenFactory (Mod Menu is not served here): only what the mod calls.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
