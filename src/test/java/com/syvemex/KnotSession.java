package com.syvemex;

import net.fabricmc.loader.impl.launch.knot.KnotClassLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the tests, the mod and the stand-in through the stand-in loader, with the mixins applied as on the
 * client (all three configs; the server's classes carry the common ones).
 */
public final class KnotSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(KnotClassLoader.get("client"));
    }
}
