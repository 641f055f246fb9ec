/*
 * Scales the HUD and the crosshair by the GUI Scale module's factor, which is read once and cached
 * until invalidate is called. pop must follow pushHotbar only when pushHotbar returned true.
 * beginFilter and endFilter wrap the crosshair draw in the same way: they save the icons texture's
 * filter flags and then put them back.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.AbstractTextureFilterAccessor;
import zenvera.x_x.module.impl.GuiScaleModule;

import net.minecraft.class_1041;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * Applies the GUI Scale module's factor to the HUD and the crosshair.
 */
public final class GuiScaleUtil {

	private static final class_2960 ICONS = new class_2960("textures/gui/icons.png");
	private static final float EPSILON = 0.0001f;

	/**
	 * NaN marks the cache as unread, and getFactor fills it on first use.
	 */
	private static float factor = Float.NaN;
	private static boolean savedBilinear;
	private static boolean savedMipmap;

	private GuiScaleUtil() {
	}

	public static float getCrosshairScaleFactor() {
		return GuiScaleModule.isIgnoreCrosshair() ? 1f : getFactor();
	}

	/** Scales about the bottom centre of the screen; returns whether it pushed the matrices. */
	public static boolean pushHotbar(class_4587 matrices) {
		float scale = getFactor();
		if (Math.abs(scale - 1f) < EPSILON) {
			return false;
		}
		class_1041 window = class_310.method_1551().method_22683();
		float centerX = window.method_4486() / 2f;
		float bottom = window.method_4502();
		matrices.method_22903();
		// Translating, scaling and translating back keeps the bottom centre fixed. On a 960 by 540
		// screen at 1.5, x 389 maps to 480 + (389 - 480) * 1.5 = 343.5, and y 518 maps to 507.
		matrices.method_46416(centerX, bottom, 0f);
		matrices.method_22905(scale, scale, 1f);
		matrices.method_46416(-centerX, -bottom, 0f);
		return true;
	}

	public static void pop(class_4587 matrices) {
		matrices.method_22909();
	}

	public static void beginFilter() {
		class_1044 texture = icons();
		AbstractTextureFilterAccessor filter = (AbstractTextureFilterAccessor) texture;
		savedBilinear = filter.x_x$isBilinear();
		savedMipmap = filter.x_x$isMipmap();
		texture.method_4527(true, false);
	}

	public static void endFilter() {
		icons().method_4527(savedBilinear, savedMipmap);
	}

	public static void invalidate() {
		factor = Float.NaN;
	}

	private static float getFactor() {
		if (Float.isNaN(factor)) {
			factor = GuiScaleModule.getRuntimeScaleFactor();
		}
		return factor;
	}

	private static class_1044 icons() {
		return class_310.method_1551().method_1531().method_4619(ICONS);
	}
}
