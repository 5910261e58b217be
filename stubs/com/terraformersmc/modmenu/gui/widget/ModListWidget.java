// Stand-in for Mod Menu's ModListWidget (Mod Menu is not served here): the list of ModsScreen.
package com.terraformersmc.modmenu.gui.widget;

import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;

import net.minecraft.client.gui.components.AbstractSelectionList;

public class ModListWidget extends AbstractSelectionList<ModListEntry> {
}
