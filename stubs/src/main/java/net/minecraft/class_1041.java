// Stand-in for Minecraft 1.20.1's Window (class_1041): 1920x1080 at GUI scale 2.
package net.minecraft;

public class class_1041 {
    public final int width = 1920;
    public final int height = 1080;
    public final int scaleFactor = 2;

    public int method_4486() {
        return width / scaleFactor;
    }

    public int method_4502() {
        return height / scaleFactor;
    }
}
