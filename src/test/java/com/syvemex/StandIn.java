package com.syvemex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.phys.Vec3;

/**
 * The shared fixture: the mod started once per JVM through the stand-in loader, and one stand-in
 * dedicated server (flat ocean: stone to y 40, water to y 62, seed 12345) in a temp directory,
 * started without its tick loop and console.
 */
public final class StandIn {
    /** The game directory: config/oceania.json and the server's files live here. */
    public static final Path DIR;
    private static boolean started;
    private static DedicatedServer server;

    static {
        try {
            DIR = Files.createTempDirectory("oceania-standin");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fabric.gameDir", DIR.toString());
    }

    private StandIn() {}

    /** Starts the mod as KnotServer does: the loader reads fabric.mod.json and calls the main entrypoints. */
    public static synchronized void mod() {
        if (started) return;
        started = true;
        Knot.init();
        Bootstrap.bootStrap();
        Knot.invoke("main", ModInitializer.class, ModInitializer::onInitialize);
    }

    /** The started dedicated server, its overworld built from the flat layers of server.properties. */
    public static synchronized DedicatedServer server() {
        mod();
        if (server == null) {
            try {
                Files.writeString(DIR.resolve("server.properties"), "level-seed=12345\nlevel-type=minecraft:flat\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server = DedicatedServer.start(DIR);
        }
        return server;
    }

    /** Logs a player in through the console's {@code join NAME}, at the world spawn. */
    public static ServerPlayer join(String name) {
        server().handleConsoleInput("join " + name);
        return server.getPlayerList().getPlayers().stream()
                .filter(p -> p.getGameProfile().name().equals(name)).findFirst().orElseThrow();
    }

    /** The biome {@code oceania:<path>} of the server's biome registry (no data pack: registered on first ask). */
    public static synchronized Holder<Biome> biome(String path) {
        Registry<Biome> biomes = server().registryAccess().lookupOrThrow(Registries.BIOME);
        return biomes.get(ResourceKey.create(Registries.BIOME, Oceania.id(path))).<Holder<Biome>>map(ref -> ref)
                .orElseGet(() -> Registry.registerForHolder(biomes, Oceania.id(path),
                        new Biome(new BiomeGenerationSettings(Set.of()))));
    }

    /** Runs a command as a gamemaster at the world spawn; returns the lines it sent back. */
    public static List<String> run(String line) {
        return run(Vec3.ZERO, PermissionSet.ALL_PERMISSIONS, line);
    }

    /** Runs a command from a source at {@code at} in the overworld; returns the lines it sent back. */
    public static List<String> run(Vec3 at, PermissionSet permissions, String line) {
        List<String> out = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(message -> out.addAll(message.getString().lines().toList()),
                at, server().overworld(), permissions, server, null);
        server.getCommands().performPrefixedCommand(source, line);
        return out;
    }
}
