// Stand-in for Mod Menu's Mod (Mod Menu is not served here): only what the mod calls.
package com.terraformersmc.modmenu.util.mod;

public interface Mod {
    String getId();
}
