/*
 * Keeps the spawn toggles in one shared static instance that get() hands out. load() swaps that
 * instance for one parsed from the JSON file in the config directory, or for fresh defaults that
 * it then writes back; save() writes out whatever instance is current. Until load() runs, callers
 * see the all-true defaults.
 */
package com.syvemex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.syvemex.Oceania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Spawn toggles, stored as a JSON file in the config directory.
 */
public final class OceaniaConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "oceania.json";

	/**
	 * load() replaces this reference rather than changing its fields, so a caller that kept an
	 * earlier get() result keeps the old values.
	 */
	private static OceaniaConfig instance = new OceaniaConfig();

	public boolean spawnSharks = true;
	public boolean spawnWhales = true;
	public boolean spawnGiantSquid = true;
	public boolean spawnJellyfish = true;
	public boolean spawnCrabs = true;

	public static OceaniaConfig get() {
		return instance;
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	/** Reads the config file, creating it with all defaults if absent or unreadable. */
	public static void load() {
		Path path = path();
		if (Files.exists(path)) {
			try {
				OceaniaConfig read = GSON.fromJson(Files.readString(path), OceaniaConfig.class);
				// Gson returns null for an empty file, which falls through to the defaults below.
				if (read != null) {
					instance = read;
					Oceania.LOGGER.info("[config] loaded {}: {}", path, instance.summary());
					return;
				}
			} catch (IOException | JsonParseException e) {
				Oceania.LOGGER.warn("[config] could not read {}; using defaults ({})", path, e.toString());
			}
		}
		// Reached for a missing, empty or unparsable file, so a bad file gets overwritten with
		// defaults.
		instance = new OceaniaConfig();
		save();
	}

	public static void save() {
		Path path = path();
		try {
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(instance));
		} catch (IOException e) {
			// A failed write is only logged, so the in-memory settings stay in effect.
			Oceania.LOGGER.warn("[config] could not write {} ({})", path, e.toString());
		}
	}

	public String summary() {
		return "sharks=" + spawnSharks + " whales=" + spawnWhales + " giant_squid=" + spawnGiantSquid
				+ " jellyfish=" + spawnJellyfish + " crabs=" + spawnCrabs;
	}
}
