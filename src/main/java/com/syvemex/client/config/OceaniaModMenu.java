package com.syvemex.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu entry point that opens the config screen. */
public class OceaniaModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor takes Mod Menu's current screen as its parent, so Done returns there.
        return OceaniaConfigScreen::new;
    }
}
