// Stand-in for Mod Menu's DescriptionListWidget (Mod Menu is not served here): only what the mod calls.
package com.terraformersmc.modmenu.gui.widget;

import com.terraformersmc.modmenu.util.mod.Mod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class DescriptionListWidget extends AbstractSelectionList<DescriptionListWidget.DescriptionEntry> {
    private static final Component CREDITS_TEXT = Component.translatable("modmenu.credits");
    private static final Component LICENSE_TEXT = Component.translatable("modmenu.license");
    private Mod selectedMod;

    /**
     * This stub ignores selectedMod and lists only the license and credits titles, unlike Mod
     * Menu, which shows the selected mod's description.
     */
    public void rebuildUI() {
        children().clear();
        for (Component title : List.of(LICENSE_TEXT, CREDITS_TEXT)) {
            for (FormattedCharSequence line : Minecraft.getInstance().font.split(title, 200)) {
                children().add(new DescriptionEntry(line, 0));
            }
        }
    }

    public static class DescriptionEntry {
        protected FormattedCharSequence text;
        protected int indent;

        public DescriptionEntry(FormattedCharSequence text, int indent) {
            this.text = text;
            this.indent = indent;
        }
    }
}
