// Stand-in for Minecraft's CommonComponents (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {
    }

    public static MutableComponent optionNameValue(Component name, Component value) {
        return Component.literal("").append(name).append(": ").append(value);
    }
}
