// Stand-in for Minecraft 1.20.1's Keyboard (class_309): key presses and typed characters go to the open screen.
package net.minecraft;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (client.field_1755 != null && action == 1) {
            client.field_1755.method_25404(key, scancode, modifiers);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (client.field_1755 != null) {
            client.field_1755.method_25400((char) codePoint, modifiers);
        }
    }
}
