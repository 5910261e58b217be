// Stand-in for Mod Menu's ModMenuApi (Mod Menu is not served here): only what the mod calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return screen -> null;
    }
}
