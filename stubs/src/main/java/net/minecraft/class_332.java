// Stand-in for Minecraft 1.20.1's DrawContext (class_332): records each draw call as one line of text, with its
// coordinates after the matrix stack, the shader colour when not white, and "linear" for a linear-filtered texture.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws nothing, unlike the real context: each call only appends a text line to the public list.
 * Fill does not swap reversed corners as the real one does, so it records a negative size; scissor
 * calls keep no stack; the matrix applies only 2D translate and scale.
 */
public class class_332 {
    public final List<String> lines = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) {
        this.client = client;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        boolean linear = client.method_1531().method_4619(texture).field_5205;
        record("texture " + texture + " uv " + u + "," + v, x, y, width, height, linear ? " linear" : "");
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill " + Integer.toHexString(color), x1, y1, x2 - x1, y2 - y1, "");
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        record("border " + Integer.toHexString(color), x, y, width, height, "");
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.toString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record("text \"" + text + "\" " + Integer.toHexString(color), x, y, renderer.method_1727(text), 8, "");
        return x + renderer.method_1727(text);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        record("item " + stack, x, y, 16, 16, "");
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        String bar = stack.damage > 0 && stack.maxDamage > 0
            ? " durability " + Math.round(13.0F - stack.damage * 13.0F / stack.maxDamage) + "/13" : "";
        record("overlay " + stack + bar, x, y, 16, 16, "");
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        record("scissor", x1, y1, x2 - x1, y2 - y1, "");
    }

    public void method_44380() {
        lines.add("scissor off");
    }

    private void record(String operation, float x, float y, float width, float height, String suffix) {
        float[] m = matrices.top();
        float[] c = RenderSystem.shaderColor;
        String color = c[0] == 1.0F && c[1] == 1.0F && c[2] == 1.0F && c[3] == 1.0F ? ""
            : " color " + format(c[0]) + "," + format(c[1]) + "," + format(c[2]) + "," + format(c[3]);
        lines.add(operation + " at " + format(m[2] + m[0] * x) + "," + format(m[3] + m[1] * y)
            + " size " + format(m[0] * width) + "x" + format(m[1] * height) + color + suffix);
    }

    private static String format(float value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        return text.endsWith(".00") ? text.substring(0, text.length() - 3) : text;
    }
}
