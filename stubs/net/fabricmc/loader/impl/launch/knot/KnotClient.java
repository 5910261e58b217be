// Stand-in for Fabric Loader's KnotClient (Fabric Loader is not served here): the main of the stand-in client start.
package net.fabricmc.loader.impl.launch.knot;

import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.main.Main;
import net.minecraft.server.Bootstrap;

public final class KnotClient {
    private KnotClient() {
    }

    public static void main(String[] args) throws Throwable {
        System.setProperty("fabric.side", "client");
        KnotClassLoader.launch("client", KnotClient.class.getName(), args);
    }

    static void start(String[] args) throws Throwable {
        Knot.init();
        Bootstrap.bootStrap();
        // Entrypoints run here before Main.main, whereas Fabric Loader runs them from inside the
        // client's own start-up.
        Knot.invoke("main", ModInitializer.class, ModInitializer::onInitialize);
        Knot.invoke("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        Knot.invokeByMod("modmenu", ModMenuApi.class,
                (modId, api) -> ModMenu.addConfigScreenFactory(modId, api.getModConfigScreenFactory()));
        Main.main(args);
    }
}
