/*
 * Keeps skin variants as PNG files in a config folder and installs the chosen one by copying it
 * into the mod's resource pack, at the file that backs the x_x:textures/skin/custom.png
 * identifier. Neither copying nor deleting reloads anything; a reload must be requested through
 * reloadClientResources, which defers it to the next client tick.
 */
package zenvera.x_x.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skin variants saved as config/x_x/skins/&lt;id&gt;.png; the chosen one is served by the x_x pack.
 */
public final class CustomSkins {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/Skins");
	private static final class_2960 CUSTOM_SKIN = new class_2960("x_x", "textures/skin/custom.png");

	private CustomSkins() {
	}

	public static Path getVariantsDir() {
		return FabricLoader.getInstance().getConfigDir().resolve("x_x").resolve("skins");
	}

	public static List<String> listIds() {
		return CustomCrosshairs.listPngIds(getVariantsDir());
	}

	public static Path getActivePackSkinPath() {
		return XxResourcePack.getPackRoot().resolve("assets/x_x/textures/skin/custom.png");
	}

	public static class_2960 getCustomSkinIdentifier() {
		return CUSTOM_SKIN;
	}

	public static void applyOverride(String id) {
		XxResourcePack.ensurePackExists();
		Path target = getActivePackSkinPath();
		try {
			Files.createDirectories(target.getParent());
			// The pack's mcmeta and the target folders are created first. A missing variant fails
			// at this copy and is only logged.
			Files.copy(getVariantsDir().resolve(id + ".png"), target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LOGGER.warn("Failed to apply skin {}: {}", id, e.toString());
		}
	}

	public static void clearOverride() {
		try {
			Files.deleteIfExists(getActivePackSkinPath());
		} catch (IOException e) {
			LOGGER.warn("Failed to clear the custom skin: {}", e.toString());
		}
	}

	public static void reloadClientResources() {
		DeferredResourceReload.request();
	}
}
