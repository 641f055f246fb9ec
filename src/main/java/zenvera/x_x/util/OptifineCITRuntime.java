package zenvera.x_x.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.class_3262;
import net.minecraft.class_3264;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles OptiFine CIT rules (assets/minecraft/optifine/cit/**.properties) from the enabled packs.
 */
public final class OptifineCITRuntime {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/Optifine");

	/**
	 * Always replaced as a whole, never changed in place.
	 */
	private static Map<String, Properties> compiled = Map.of();

	private OptifineCITRuntime() {
	}

	public static void compileFromPacks(List<class_3262> packs) {
		// Nested, so rules in subfolders of optifine/cit count too.
		compiled = scan(packs, "optifine/cit", true);
		LOGGER.info("Compiled {} OptiFine CIT properties", compiled.size());
	}

	public static void clearCompiledData() {
		if (!compiled.isEmpty()) {
			LOGGER.info("Cleared OptiFine CIT properties");
		}
		compiled = Map.of();
	}

	/**
	 * Reads the .properties files under assets/minecraft/&lt;prefix&gt;/ of each pack, bottom to top,
	 * so that the upper pack wins a path. Without {@code nested}, only files directly in that folder count.
	 */
	static Map<String, Properties> scan(List<class_3262> packs, String prefix, boolean nested) {
		// A later pack's put on the same path replaces the value but keeps the path's first
		// position.
		Map<String, Properties> found = new LinkedHashMap<>();
		for (class_3262 pack : packs) {
			pack.method_14408(class_3264.field_14188, "minecraft", prefix, (id, supplier) -> {
				String path = id.method_12832();
				// Without nesting, a '/' after "<prefix>/" means a subfolder:
				// ".../world0/sky1.properties" is kept, ".../world0/a/sky1.properties" is skipped.
				if (!path.endsWith(".properties") || (!nested && path.indexOf('/', prefix.length() + 1) >= 0)) {
					return;
				}
				Properties properties = new Properties();
				try (InputStream in = supplier.get()) {
					properties.load(in);
					// Stored only after a full read, so a failing file leaves a lower pack's copy
					// of that path in place.
					found.put(path, properties);
				} catch (IOException e) {
					LOGGER.warn("Failed to read {}: {}", id, e.toString());
				}
			});
		}
		return found;
	}
}
