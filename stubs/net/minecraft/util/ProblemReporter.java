// Stand-in for Minecraft's ProblemReporter (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
