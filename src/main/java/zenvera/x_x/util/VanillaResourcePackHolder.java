package zenvera.x_x.util;

import net.minecraft.class_3262;

/**
 * The vanilla pack of the latest resource reload (the bottom of the enabled packs).
 */
public final class VanillaResourcePackHolder {

	/**
	 * Null until set is first called.
	 */
	private static class_3262 pack;

	private VanillaResourcePackHolder() {
	}

	public static class_3262 get() {
		return pack;
	}

	public static void set(class_3262 vanilla) {
		pack = vanilla;
	}
}
