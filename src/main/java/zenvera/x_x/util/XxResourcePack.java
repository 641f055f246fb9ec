/*
 * Manages the mod's own resource pack folder in the config directory: it creates the folder with a
 * pack.mcmeta on demand and reports whether it holds any asset files.
 */
package zenvera.x_x.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's own resource pack folder, config/x_x/resources, added on top of the enabled packs.
 */
public final class XxResourcePack {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/ResourcePack");
	private static final String PACK_MCMETA = "{\"pack\":{\"pack_format\":15,\"description\":\"x_x resources\"}}";

	private XxResourcePack() {
	}

	public static Path getPackRoot() {
		return FabricLoader.getInstance().getConfigDir().resolve("x_x").resolve("resources");
	}

	public static void ensurePackExists() {
		Path mcmeta = getPackRoot().resolve("pack.mcmeta");
		// An existing pack.mcmeta is never rewritten, so repeated calls keep whatever it holds.
		if (Files.isRegularFile(mcmeta)) {
			return;
		}
		try {
			Files.createDirectories(getPackRoot());
			Files.writeString(mcmeta, PACK_MCMETA);
		} catch (IOException e) {
			LOGGER.warn("Failed to create {}: {}", mcmeta, e.toString());
		}
	}

	public static boolean hasPackContent() {
		// A missing assets folder makes Files.walk throw, which counts as no content.
		try (Stream<Path> files = Files.walk(getPackRoot().resolve("assets"))) {
			return files.anyMatch(Files::isRegularFile);
		} catch (IOException e) {
			return false;
		}
	}
}
