// Stand-in for Fabric Loader's FabricLoader (Fabric Loader is not served here): only what the mod calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.fabricmc.api.EnvType;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Impl.INSTANCE;
    }

    boolean isDevelopmentEnvironment();

    Path getConfigDir();

    EnvType getEnvironmentType();

    final class Impl {
        private static final FabricLoader INSTANCE = new FabricLoader() {
            @Override
            public boolean isDevelopmentEnvironment() {
                return Boolean.getBoolean("fabric.development");
            }

            @Override
            public Path getConfigDir() {
                // Under the game directory: the working directory unless fabric.gameDir names one.
                Path dir = Paths.get(System.getProperty("fabric.gameDir", ""), "config").toAbsolutePath();
                try {
                    Files.createDirectories(dir);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return dir;
            }

            @Override
            public EnvType getEnvironmentType() {
                // This stub reads the side from the fabric.side property and falls back to SERVER,
                // unlike Fabric Loader, which takes it from how the game was launched.
                return "client".equalsIgnoreCase(System.getProperty("fabric.side", "server")) ? EnvType.CLIENT : EnvType.SERVER;
            }
        };

        private Impl() {
        }
    }
}
