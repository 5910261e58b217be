// Stand-in for Mod Menu's DescriptionListWidget (Mod Menu is not served here): only what the mod calls.
package com.terraformersmc.modmenu.gui.widget;

import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class DescriptionListWidget extends AbstractSelectionList<DescriptionListWidget.DescriptionEntry> {
    private static final Component CREDITS_TEXT = Component.translatable("modmenu.credits");
    private static final Component LICENSE_TEXT = Component.translatable("modmenu.license");
    private Mod selectedMod;

    public static class DescriptionEntry {
        protected FormattedCharSequence text;
        protected int indent;
    }
}
