/*
 * Intercepts key events at their start. On a right-shift press (action 1), and only while
 * field_1755 holds no screen, it opens ClickGuiScreen and cancels the rest of the original key
 * handling. Every other key event, and any press while a screen is open, passes through untouched.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.gui.ClickGuiScreen;

import net.minecraft.class_309;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void x_x$openClickGui(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (action == 1 && key == GLFW.GLFW_KEY_RIGHT_SHIFT && client.field_1755 == null) {
            client.method_1507(new ClickGuiScreen());
            ci.cancel();
        }
    }
}
