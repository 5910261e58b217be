// Stand-in for Mod Menu's ModMenu (Mod Menu is not served here): the config screens the modmenu entrypoints give.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;

/**
 * Maps mod ids to config screen factories in the order they were added, and an unknown id gives a
 * null screen.
 */
public final class ModMenu {
    private static final Map<String, ConfigScreenFactory<?>> CONFIG_SCREEN_FACTORIES = new LinkedHashMap<>();

    private ModMenu() {
    }

    public static void addConfigScreenFactory(String modId, ConfigScreenFactory<?> factory) {
        CONFIG_SCREEN_FACTORIES.put(modId, factory);
    }

    public static Set<String> modIds() {
        return Collections.unmodifiableSet(CONFIG_SCREEN_FACTORIES.keySet());
    }

    public static Screen getConfigScreen(String modId, Screen menuScreen) {
        ConfigScreenFactory<?> factory = CONFIG_SCREEN_FACTORIES.get(modId);
        return factory == null ? null : factory.create(menuScreen);
    }
}
