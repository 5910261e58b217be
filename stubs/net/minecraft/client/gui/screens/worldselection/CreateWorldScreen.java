// Stand-in for Minecraft's CreateWorldScreen (Minecraft is not served here): only its world tab, which the mod's mixin targets.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen {
    class WorldTab {
        private final GridLayout layout = new GridLayout();

        WorldTab() {
            GridLayout.RowHelper row = layout.createRowHelper(2);
            row.addChild(Button.builder(Component.translatable("selectWorld.mapType"), button -> {
            }).build());
            row.addChild(Button.builder(Component.translatable("selectWorld.customizeType"), button -> {
            }).build());
        }
    }
}
