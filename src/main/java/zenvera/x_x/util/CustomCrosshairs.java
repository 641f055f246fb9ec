/*
 * Keeps crosshair designs as square PNG files in a config folder and turns them into Design grids
 * of ARGB ints and back. Every image read or write goes through swapRedBlue, because the image
 * side holds red and blue the other way round. Designs can also be captured from the icons texture
 * of the enabled packs and recentred into a grid of the other size. File errors are logged or
 * swallowed, not thrown, and callers get null, false or an empty list where a result is due.
 */
package zenvera.x_x.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crosshair designs saved as config/x_x/crosshairs/&lt;id&gt;.png, 15 or 32 pixels square.
 */
public final class CustomCrosshairs {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/Crosshairs");
	private static final class_2960 ICONS = new class_2960("textures/gui/icons.png");
	private static final int PACK_CELL = 15;

	private CustomCrosshairs() {
	}

	/** A square grid of ARGB cells; 0 is an empty cell. */
	public record Design(String id, int size, int[] pixels) {

		/**
		 * Cells are stored row by row: cell (x, y) is index y * size + x, so (3, 2) in a 15 grid
		 * is index 33. Only the array bounds are checked.
		 */
		public int get(int x, int y) {
			return pixels[y * size + x];
		}

		public void set(int x, int y, int argb) {
			pixels[y * size + x] = argb;
		}

		public boolean isEmpty() {
			for (int pixel : pixels) {
				if (pixel != 0) {
					return false;
				}
			}
			return true;
		}

		/**
		 * The record keeps the array it was given, so two Designs can share cells; clone gives
		 * this copy its own.
		 */
		public Design copy() {
			return new Design(id, size, pixels.clone());
		}
	}

	public static Path getFolder() {
		return FabricLoader.getInstance().getConfigDir().resolve("x_x").resolve("crosshairs");
	}

	public static void ensureFolderExists() {
		try {
			Files.createDirectories(getFolder());
		} catch (IOException e) {
			LOGGER.warn("Failed to create {}: {}", getFolder(), e.toString());
		}
	}

	public static List<String> listIds() {
		return listPngIds(getFolder());
	}

	/**
	 * Package-private so CustomSkins can list its folder too. Returns sorted names with the
	 * case-sensitive ".png" suffix cut off; a missing or unreadable folder gives an empty list.
	 */
	static List<String> listPngIds(Path folder) {
		try (Stream<Path> files = Files.list(folder)) {
			return files.map(file -> file.getFileName().toString())
					.filter(name -> name.endsWith(".png"))
					.map(name -> name.substring(0, name.length() - 4))
					.sorted()
					.toList();
		} catch (IOException e) {
			return List.of();
		}
	}

	public static Design load(String id) {
		Path file = getFolder().resolve(id + ".png");
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try (InputStream in = Files.newInputStream(file); class_1011 image = class_1011.method_4309(in)) {
			int size = image.method_4307();
			// Only square images of size 15 or 32 pass. Anything else returns null silently, while
			// a read error is logged.
			if (size != image.method_4323() || (size != 15 && size != 32)) {
				return null;
			}
			return read(id, image, size, 1);
		} catch (IOException e) {
			LOGGER.warn("Failed to load crosshair {}: {}", id, e.toString());
			return null;
		}
	}

	public static boolean save(String id, Design design) {
		int size = design.size();
		try (class_1011 image = new class_1011(class_1011.class_1012.field_4997, size, size, true)) {
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					image.method_4305(x, y, swapRedBlue(design.get(x, y)));
				}
			}
			ensureFolderExists();
			image.method_4314(getFolder().resolve(id + ".png"));
			return true;
		} catch (IOException e) {
			LOGGER.warn("Failed to save crosshair {}: {}", id, e.toString());
			return false;
		}
	}

	public static void delete(String id) {
		try {
			Files.deleteIfExists(getFolder().resolve(id + ".png"));
		} catch (IOException e) {
			LOGGER.warn("Failed to delete crosshair {}: {}", id, e.toString());
		}
	}

	public static String sanitizeId(String name) {
		if (name == null) {
			return "";
		}
		// Spaces turn into underscores before the filter drops anything outside a-z, 0-9, _ and -,
		// so "  My Cross+1 " gives "my_cross1". The result can be empty.
		return name.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replaceAll("[^a-z0-9_-]", "");
	}

	public static Design blank(String id, int size) {
		return new Design(id, size, new int[size * size]);
	}

	/** Copies the design into a grid of another size, keeping its centre cell at the centre. */
	public static Design resizeCentered(Design design, int size) {
		Design resized = blank(design.id(), size);
		// From 15 to 32 the offset is 16 - 7 = 9, so centre cell 7 lands on 16. From 32 to 15 it
		// is -9, which keeps only source cells 9 to 23.
		int offset = size / 2 - design.size() / 2;
		for (int y = 0; y < design.size(); y++) {
			for (int x = 0; x < design.size(); x++) {
				int tx = x + offset;
				int ty = y + offset;
				if (tx >= 0 && ty >= 0 && tx < size && ty < size) {
					resized.set(tx, ty, design.get(x, y));
				}
			}
		}
		return resized;
	}

	/** The crosshair cell of textures/gui/icons.png from the highest pack that has it, or null. */
	public static Design capturePackCrosshair() {
		List<class_3262> packs = class_310.method_1551().method_1520().method_29211();
		try {
			// Searches from the end of the list and returns the first pack whose icons texture
			// reads. A read error is logged and the next lower pack is tried.
			for (int i = packs.size() - 1; i >= 0; i--) {
				class_3262 pack = packs.get(i);
				class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, ICONS);
				if (supplier == null) {
					continue;
				}
				try (InputStream in = supplier.get(); class_1011 image = class_1011.method_4309(in)) {
					// Textures wider than 256 are sampled every scale pixels, so a width of 512
					// gives 2; narrower ones still use 1.
					int scale = Math.max(1, image.method_4307() / 256);
					return read(sanitizeId(pack.method_14409()), image, PACK_CELL, scale);
				} catch (IOException e) {
					LOGGER.warn("Failed to read {} from {}: {}", ICONS, pack.method_14409(), e.toString());
				}
			}
		} finally {
			// Each pack in the list is closed however the search ends.
			packs.forEach(class_3262::close);
		}
		return null;
	}

	/**
	 * Samples the top-left pixel of each scale-sized block, starting from (0, 0). Any pixel with
	 * alpha 0 becomes cell 0 whatever its colour bits, which matches the empty-cell rule.
	 */
	private static Design read(String id, class_1011 image, int size, int scale) {
		Design design = blank(id, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int argb = swapRedBlue(image.method_4315(x * scale, y * scale));
				design.set(x, y, (argb >>> 24) == 0 ? 0 : argb);
			}
		}
		return design;
	}

	// ARGB <-> the image's ABGR
	private static int swapRedBlue(int color) {
		// Alpha and green stay put while the other two bytes swap, so 0x11223344 becomes
		// 0x11443322. Applying it twice gives the input back.
		return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
	}
}
