// Stand-in for Minecraft's ClientInformation (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.level;

public final class ClientInformation {
    private ClientInformation() {
    }

    public static ClientInformation createDefault() {
        return new ClientInformation();
    }
}
