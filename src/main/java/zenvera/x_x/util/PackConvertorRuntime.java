/*
 * Rebuilds GUI atlas PNGs in the mod's generated pack from per-sprite textures found in enabled
 * resource packs. apply first deletes what the last run wrote, using a manifest, and loads the
 * slice map once into static fields. For each atlas target, stitchAtlas then layers the packs
 * bottom to top, and blitSprite draws each sprite into its slot on the canvas with
 * nearest-neighbour sampling. The canvas is enlarged by whole-number factors so that sprites
 * larger than their slots keep their detail. Each path written is appended to the manifest so the
 * next clearGenerated call can remove it.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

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
 * Stitches 1.21 per-file GUI sprites found in enabled packs into the
 * GUI atlas textures described by the slice map.
 *
 * <p>Pipeline at resource reload:
 * <ol>
 *   <li>Clear previously generated files (tracked in our manifest).</li>
 *   <li>For each atlas target, walk enabled packs bottom-up; when a later
 *       pack overrides an atlas, the whole atlas is replaced (matches vanilla
 *       pack layering).</li>
 *   <li>For sub-texture-only packs, collect the 1.21 per-file sprites and
 *       blit them into the vanilla atlas (or blank when vanilla is
 *       unavailable).</li>
 *   <li>Write stitched PNGs under the generated pack root.</li>
 * </ol>
 *
 * <p>Atlases with no sprite overlaid from any enabled pack are not written.</p>
 */
public final class PackConvertorRuntime {

	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/PackConvertor");
	private static final Gson GSON = new Gson();
	private static final String SLICES_PATH = "assets/x_x/packconvert/gui_slices.json";
	private static final String MANIFEST_NAME = "packconvert.manifest";

	/**
	 * Stays null until the first successful parse; once slicesLoadFailed is set, every later call
	 * returns an empty list without reading the map again.
	 */
	private static List<SliceSource> slices;
	private static boolean slicesLoadFailed;

	private PackConvertorRuntime() {
	}

	/**
	 * Regenerates converted GUI atlases under the x_x generated pack.
	 *
	 * @param packs enabled packs, bottom to top
	 */
	public static void apply(List<class_3262> packs) {
		XxResourcePack.ensurePackExists();
		// Clearing runs before the early return, so stale atlases are removed even when there are
		// no packs or slices. writeManifest appends, so the manifest must already be cleared here.
		clearGenerated();

		List<SliceSource> defs = loadSlices();
		if (defs.isEmpty() || packs == null || packs.isEmpty()) {
			return;
		}

		Path packRoot = XxResourcePack.getPackRoot();
		class_3262 vanilla = vanillaPack(packs);
		List<String> written = new ArrayList<>();

		for (SliceSource source : defs) {
			try {
				// The returned image belongs to this loop, and the inner finally closes it after
				// the PNG is written. A null result means no pack contributed a sprite.
				class_1011 atlas = stitchAtlas(source, packs, vanilla);
				if (atlas == null) {
					continue;
				}
				try {
					Path outPng = packRoot.resolve(source.path);
					Files.createDirectories(outPng.getParent());
					atlas.method_4314(outPng);
					written.add(source.path);
				} finally {
					atlas.close();
				}
			} catch (Exception e) {
				// A failure only skips this target; the remaining targets are still stitched.
				LOGGER.warn("Failed to stitch {}: {}", source.path, e.toString());
			}
		}

		writeManifest(packRoot, written);
		if (!written.isEmpty()) {
			LOGGER.info("PackConvertor generated {} GUI atlases from 1.21 sprites", written.size());
		} else {
			LOGGER.info("PackConvertor found no 1.21 GUI sprites to convert in enabled packs");
		}
	}

	/**
	 * Deletes every file listed in the manifest. Entries that fail to delete are written back so a
	 * later call can retry them. The manifest itself is removed once all entries are gone.
	 */
	public static void clearGenerated() {
		Path packRoot = XxResourcePack.getPackRoot();
		Path manifest = packRoot.resolve(MANIFEST_NAME);
		if (!Files.isRegularFile(manifest)) {
			return;
		}
		try {
			List<String> lines = Files.readAllLines(manifest, StandardCharsets.UTF_8);
			List<String> kept = new ArrayList<>();
			for (String line : lines) {
				String rel = line.trim();
				if (rel.isEmpty()) {
					continue;
				}
				Path file = packRoot.resolve(rel).normalize();
				// An entry that normalizes to a path outside the pack root, such as "../x.png", is
				// not deleted. It is also not kept, so it drops out of the rewritten manifest.
				if (!file.startsWith(packRoot.normalize())) {
					continue;
				}
				try {
					Files.deleteIfExists(file);
				} catch (IOException e) {
					LOGGER.warn("Failed to delete {}: {}", rel, e.toString());
					kept.add(rel);
				}
			}
			if (kept.isEmpty()) {
				Files.deleteIfExists(manifest);
			} else {
				Files.write(manifest, kept, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			LOGGER.warn("Failed to clear generated atlases: {}", e.toString());
		}
	}

	/**
	 * Builds one atlas by walking the packs in order. A pack that ships the whole atlas replaces
	 * the canvas and resets overlaidSprites, which discards sprites drawn by lower packs. Example:
	 * A has sprites, B has the full atlas, C has neither; the result is null because B cleared the
	 * flag.
	 */
	private static class_1011 stitchAtlas(SliceSource source, List<class_3262> packs, class_3262 vanilla) {
		class_1011 canvas = null;
		boolean overlaidSprites = false;
		try {
			for (class_3262 pack : packs) {
				if (pack == null || isSelfPack(pack)) {
					continue;
				}
				if (packHasAsset(pack, source.path)) {
					class_1011 replacement = readImage(pack, source.path);
					if (replacement == null) {
						continue;
					}
					if (canvas != null) {
						canvas.close();
					}
					canvas = replacement;
					// A full atlas from a pack counts as unchanged input, so it is only written if
					// a higher pack draws sprites on it.
					overlaidSprites = false;
					continue;
				}

				boolean hasSprite = false;
				for (SliceOutput output : source.outputs) {
					if (packHasAsset(pack, output.path)) {
						hasSprite = true;
						break;
					}
				}
				if (!hasSprite) {
					continue;
				}

				if (canvas == null) {
					// The first sprite pack starts from the vanilla atlas. If that cannot be read,
					// it starts from a blank image sized by the first output's tw and th.
					// loadSlices never keeps a target with no outputs, so get(0) always finds an
					// element.
					canvas = readImage(vanilla, source.path);
					if (canvas == null) {
						SliceOutput first = source.outputs.get(0);
						canvas = newBlank(first.tw, first.th);
					}
				}

				for (SliceOutput output : source.outputs) {
					class_1011 sprite = readImage(pack, output.path);
					if (sprite == null) {
						continue;
					}
					try {
						// blitSprite may swap in a larger image and close the old one, so canvas
						// must be reassigned each time.
						canvas = blitSprite(canvas, sprite, output);
						overlaidSprites = true;
					} finally {
						sprite.close();
					}
				}
			}

			if (!overlaidSprites) {
				if (canvas != null) {
					canvas.close();
				}
				return null;
			}
		} catch (RuntimeException e) {
			if (canvas != null) {
				canvas.close();
			}
			throw e;
		}

		return canvas;
	}

	/**
	 * Chooses the scale from the sprite's size relative to its slot. Example: a 32x32 sprite in a
	 * 16x16 slot gives spriteScale 2, so a 256-wide atlas with tw 256 becomes 512 wide and the
	 * slot origin (x, y) maps to (2x, 2y). A 24-pixel sprite in a 16-pixel slot rounds 1.5 up to
	 * 2.
	 */
	private static class_1011 blitSprite(class_1011 canvas, class_1011 sprite, SliceOutput output) {
		int tw = Math.max(1, output.tw);
		int th = Math.max(1, output.th);
		int slotW = Math.max(1, output.w);
		int slotH = Math.max(1, output.h);

		int spriteScale = Math.max(
				Math.max(1, Math.round((float) sprite.method_4307() / slotW)),
				Math.max(1, Math.round((float) sprite.method_4323() / slotH)));

		canvas = ensureIntegerScale(canvas, tw, th, spriteScale);
		int scale = Math.max(1, canvas.method_4307() / tw);

		int destX = output.x * scale;
		int destY = output.y * scale;
		int destW = slotW * scale;
		int destH = slotH * scale;

		// A slot whose origin lies outside the canvas is skipped, and one that overhangs the edge
		// is clipped.
		if (destX < 0 || destY < 0 || destX >= canvas.method_4307() || destY >= canvas.method_4323()) {
			return canvas;
		}
		destW = Math.min(destW, canvas.method_4307() - destX);
		destH = Math.min(destH, canvas.method_4323() - destY);
		if (destW <= 0 || destH <= 0) {
			return canvas;
		}

		blitNearest(sprite, canvas, destX, destY, destW, destH);
		return canvas;
	}

	/**
	 * Keeps the canvas when it is already an exact multiple of tw by th at the requested scale, or
	 * at a larger exact scale. Example: a 512x512 canvas with tw 256 and minScale 1 stays as it
	 * is. A 384-wide canvas is not an exact multiple, so it is resampled to tw times max(minScale,
	 * 1).
	 */
	private static class_1011 ensureIntegerScale(class_1011 canvas, int tw, int th, int minScale) {
		int scale = Math.max(1, minScale);
		if (canvas.method_4307() == tw * scale && canvas.method_4323() == th * scale) {
			return canvas;
		}
		int current = Math.max(1, canvas.method_4307() / tw);
		if (current > scale && canvas.method_4307() == tw * current && canvas.method_4323() == th * current) {
			return canvas;
		}
		int outScale = Math.max(scale, current);
		return scaleImage(canvas, tw * outScale, th * outScale);
	}

	/**
	 * When a new image is returned, src is closed, so callers must use only the return value.
	 */
	private static class_1011 scaleImage(class_1011 src, int newW, int newH) {
		if (src.method_4307() == newW && src.method_4323() == newH) {
			return src;
		}
		class_1011 dst = newBlank(newW, newH);
		blitNearest(src, dst, 0, 0, newW, newH);
		src.close();
		return dst;
	}

	private static class_1011 newBlank(int width, int height) {
		// Width and height are clamped to at least 1, so a zero or negative tw or th still yields
		// a usable image.
		return new class_1011(class_1011.class_1012.field_4997, Math.max(1, width), Math.max(1, height), true);
	}

	/**
	 * Maps each destination pixel to source pixel floor(x * sw / dw). Example: sw 16 and dw 32
	 * send x = 5 to 80 / 32 = 2. The products use long arithmetic so large sizes cannot overflow
	 * int. Equal sizes take the direct per-pixel copy.
	 */
	private static void blitNearest(class_1011 src, class_1011 dst, int dx, int dy, int dw, int dh) {
		int sw = src.method_4307();
		int sh = src.method_4323();
		if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
			return;
		}
		if (sw == dw && sh == dh) {
			for (int y = 0; y < dh; y++) {
				int dstY = dy + y;
				for (int x = 0; x < dw; x++) {
					dst.method_4305(dx + x, dstY, src.method_4315(x, y));
				}
			}
			return;
		}
		for (int y = 0; y < dh; y++) {
			int sy = (int) ((long) y * sh / dh);
			if (sy >= sh) {
				sy = sh - 1;
			}
			int dstY = dy + y;
			for (int x = 0; x < dw; x++) {
				int sx = (int) ((long) x * sw / dw);
				if (sx >= sw) {
					sx = sw - 1;
				}
				dst.method_4305(dx + x, dstY, src.method_4315(sx, sy));
			}
		}
	}

	/**
	 * Tries the holder first, then the running client. The first pack in the list is used only
	 * when no client instance exists; a null result from the client is returned as it is.
	 */
	private static class_3262 vanillaPack(List<class_3262> packs) {
		class_3262 held = VanillaResourcePackHolder.get();
		if (held != null) {
			return held;
		}
		class_310 client = class_310.method_1551();
		if (client != null) {
			return client.method_45573();
		}
		return packs.isEmpty() ? null : packs.get(0);
	}

	/**
	 * Packs whose id begins with "x_x" are skipped, so generated atlases are not read back as
	 * input. An id lookup that throws counts as a foreign pack.
	 */
	private static boolean isSelfPack(class_3262 pack) {
		try {
			String id = pack.method_14409();
			return id != null && id.startsWith("x_x");
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * An asset is treated as present when the pack returns a non-null supplier for it; any
	 * exception counts as absent.
	 */
	private static boolean packHasAsset(class_3262 pack, String assetPath) {
		class_2960 id = assetPathToId(assetPath);
		if (id == null) {
			return false;
		}
		try {
			return pack.method_14405(class_3264.field_14188, id) != null;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Any read or decode error is logged and yields null. A non-null image is owned by the caller,
	 * who must close it.
	 */
	private static class_1011 readImage(class_3262 pack, String assetPath) {
		if (pack == null) {
			return null;
		}
		class_2960 id = assetPathToId(assetPath);
		if (id == null) {
			return null;
		}
		try {
			class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
			if (supplier == null) {
				return null;
			}
			try (InputStream in = supplier.get()) {
				if (in == null) {
					return null;
				}
				return class_1011.method_4309(in);
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to read {}: {}", assetPath, e.toString());
			return null;
		}
	}

	/**
	 * Appends, relying on clearGenerated having removed or trimmed the manifest first. Nothing is
	 * written for an empty list, so no empty manifest is created.
	 */
	private static void writeManifest(Path packRoot, List<String> written) {
		if (written.isEmpty()) {
			return;
		}
		try {
			Files.write(packRoot.resolve(MANIFEST_NAME), written, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			LOGGER.warn("Failed to write packconvert manifest: {}", e.toString());
		}
	}

	/**
	 * Example: "assets/x_x/textures/gui/a.png" gives namespace "x_x" and path
	 * "textures/gui/a.png". A leading slash, a missing slash, or a slash as the last character
	 * gives null.
	 */
	private static class_2960 assetPathToId(String assetPath) {
		if (assetPath == null || assetPath.isBlank()) {
			return null;
		}
		String rest = assetPath.startsWith("assets/") ? assetPath.substring("assets/".length()) : assetPath;
		int slash = rest.indexOf('/');
		if (slash <= 0 || slash >= rest.length() - 1) {
			return null;
		}
		return new class_2960(rest.substring(0, slash), rest.substring(slash + 1));
	}

	/**
	 * Any missing or mistyped field throws, and the catch marks the whole map as failed rather
	 * than skipping just that entry. Targets with an empty outputs array are dropped.
	 */
	private static List<SliceSource> loadSlices() {
		if (slices != null) {
			return slices;
		}
		if (slicesLoadFailed) {
			return List.of();
		}
		try (InputStream in = openSlicesStream()) {
			if (in == null) {
				slicesLoadFailed = true;
				LOGGER.error("Missing {}", SLICES_PATH);
				return List.of();
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				JsonArray arr = GSON.fromJson(reader, JsonArray.class);
				List<SliceSource> loaded = new ArrayList<>();
				for (JsonElement el : arr) {
					JsonObject obj = el.getAsJsonObject();
					String source = obj.get("source").getAsString();
					List<SliceOutput> outs = new ArrayList<>();
					for (JsonElement outEl : obj.getAsJsonArray("outputs")) {
						JsonObject o = outEl.getAsJsonObject();
						outs.add(new SliceOutput(
								o.get("path").getAsString(),
								o.get("x").getAsInt(),
								o.get("y").getAsInt(),
								o.get("w").getAsInt(),
								o.get("h").getAsInt(),
								o.get("tw").getAsInt(),
								o.get("th").getAsInt()));
					}
					if (!outs.isEmpty()) {
						loaded.add(new SliceSource(source, outs));
					}
				}
				slices = List.copyOf(loaded);
				LOGGER.info("PackConvertor loaded {} atlas targets ({} sprite inputs)",
						slices.size(),
						slices.stream().mapToInt(s -> s.outputs.size()).sum());
				return slices;
			}
		} catch (Exception e) {
			slicesLoadFailed = true;
			LOGGER.error("Failed to load GUI slice map", e);
			return List.of();
		}
	}

	/**
	 * Looks first in the x_x mod container through Fabric, then through the class loader, then
	 * through the class with a leading slash. May return null when none of these finds the file.
	 */
	private static InputStream openSlicesStream() throws IOException {
		Optional<Path> modPath = FabricLoader.getInstance()
				.getModContainer("x_x")
				.flatMap(container -> container.findPath(SLICES_PATH));
		if (modPath.isPresent()) {
			return Files.newInputStream(modPath.get());
		}
		InputStream fromClass = PackConvertorRuntime.class.getClassLoader().getResourceAsStream(SLICES_PATH);
		if (fromClass != null) {
			return fromClass;
		}
		return PackConvertorRuntime.class.getResourceAsStream("/" + SLICES_PATH);
	}

	/**
	 * The path is the atlas asset path; it is read from the packs and also used as the output path
	 * under the generated pack root.
	 */
	private record SliceSource(String path, List<SliceOutput> outputs) {
	}

	/**
	 * x, y, w and h give the sprite's slot in atlas pixels at scale 1, and tw and th give the
	 * atlas size at that scale.
	 */
	private record SliceOutput(String path, int x, int y, int w, int h, int tw, int th) {
	}
}
