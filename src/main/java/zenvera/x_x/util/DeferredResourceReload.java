package zenvera.x_x.util;

import net.minecraft.class_310;

/**
 * Runs one resource reload on the next client tick, however many were requested.
 */
public final class DeferredResourceReload {

	private static boolean requested;

	private DeferredResourceReload() {
	}

	public static void request() {
		requested = true;
	}

	public static void tick() {
		if (!requested) {
			return;
		}
		// Cleared before reloading, so a request made during the reload runs on a later tick.
		requested = false;
		class_310.method_1551().method_1521();
	}
}
