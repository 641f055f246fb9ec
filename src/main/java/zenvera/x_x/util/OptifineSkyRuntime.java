/*
 * Holds the sky .properties files of the enabled packs, keyed by path; each compile rebuilds it
 * and clear empties it. The scan is flat, so files in subfolders of world0 are skipped, and an
 * upper pack's file replaces a lower pack's at the same path.
 */
package zenvera.x_x.util;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.class_3262;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles OptiFine custom skies (assets/minecraft/optifine/sky/world0/*.properties) from the enabled packs.
 */
public final class OptifineSkyRuntime {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/Optifine");

	private static Map<String, Properties> compiled = Map.of();

	private OptifineSkyRuntime() {
	}

	public static void compileFromPacks(List<class_3262> packs) {
		compiled = OptifineCITRuntime.scan(packs, "optifine/sky/world0", false);
		LOGGER.info("Compiled {} OptiFine sky properties", compiled.size());
	}

	public static void clearCompiledData() {
		if (!compiled.isEmpty()) {
			LOGGER.info("Cleared OptiFine sky properties");
		}
		compiled = Map.of();
	}
}
