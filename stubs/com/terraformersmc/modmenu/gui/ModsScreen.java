// Stand-in for Mod Menu's ModsScreen (Mod Menu is not served here): the mod list that ClientSmoke opens and selects in.
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Lists one entry per registered mod id. Configure opens the selected entry's config screen if it
 * has one, and Done returns to the previous screen.
 */
public class ModsScreen extends Screen {
    private final Screen previousScreen;
    private final ModListWidget modList = new ModListWidget();
    private ModListEntry selected;

    public ModsScreen(Screen previousScreen) {
        super(Component.translatable("modmenu.title"));
        this.previousScreen = previousScreen;
        for (String modId : ModMenu.modIds()) {
            modList.children().add(new ModListEntry(() -> modId));
        }
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Configure"), button -> {
            Screen config = selected == null ? null : ModMenu.getConfigScreen(selected.getMod().getId(), this);
            if (config != null) {
                minecraft.setScreenAndShow(config);
            }
        }).bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    public void updateSelectedEntry(ModListEntry entry) {
        selected = entry;
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(previousScreen);
    }
}
