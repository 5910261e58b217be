// Stand-in for Mod Menu's ModListEntry (Mod Menu is not served here): an entry of ModsScreen's list.
package com.terraformersmc.modmenu.gui.widget.entries;

import com.terraformersmc.modmenu.util.mod.Mod;

public class ModListEntry {
    private final Mod mod;

    public ModListEntry(Mod mod) {
        this.mod = mod;
    }

    public Mod getMod() {
        return mod;
    }
}
