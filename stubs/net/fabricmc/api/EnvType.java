// Stand-in for Fabric Loader's EnvType (Fabric Loader is not served here): only what the mod calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
