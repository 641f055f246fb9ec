package zenvera.x_x.util;

/**
 * A HUD element that the click GUI can move and scale.
 */
public interface DraggableHudElement {

	boolean isHudElementVisible();

	/**
	 * Where the element currently sits and how big it is.
	 */
	HudBounds getHudBounds();

	void setHudPosition(int x, int y);

	float getHudScalePercent();

	void setHudScalePercent(float percent);

	/**
	 * Limits for the scale percent the click GUI sets.
	 */
	float getMinHudScalePercent();

	float getMaxHudScalePercent();
}
