// Stand-in for Fabric Loader's ModInitializer (Fabric Loader is not served here): only what the mod calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
