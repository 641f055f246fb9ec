/*
 * A HUD element's box as x, y, width and height in ints.
 */
package zenvera.x_x.util;

public record HudBounds(int x, int y, int width, int height) {
}
