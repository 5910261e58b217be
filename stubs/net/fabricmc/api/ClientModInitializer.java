// Stand-in for Fabric Loader's ClientModInitializer (Fabric Loader is not served here): only what the mod calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
