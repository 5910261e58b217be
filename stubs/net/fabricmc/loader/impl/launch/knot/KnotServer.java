// Stand-in for Fabric Loader's KnotServer (Fabric Loader is not served here): the main of the stand-in server start.
package net.fabricmc.loader.impl.launch.knot;

import java.nio.file.Paths;
import net.fabricmc.api.ModInitializer;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.dedicated.DedicatedServer;

public final class KnotServer {
    private KnotServer() {
    }

    public static void main(String[] args) throws Throwable {
        System.setProperty("fabric.side", "server");
        KnotClassLoader.launch("server", KnotServer.class.getName(), args);
    }

    static void start(String[] args) throws Throwable {
        Knot.init();
        Bootstrap.bootStrap();
        Knot.invoke("main", ModInitializer.class, ModInitializer::onInitialize);
        DedicatedServer.run(Paths.get("").toAbsolutePath());
    }
}
