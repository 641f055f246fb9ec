/*
 * Wraps five HUD drawing methods of class_329 in HEAD and RETURN hooks. Before each draw, the
 * hooks push the VisualRatioModule stretch and the GuiScaleUtil hotbar transform onto the
 * context's matrix stack, and pop them afterwards. Two per-instance counters record how many of
 * each push happened, so the pop side undoes only transforms that were applied.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.GuiScaleUtil;

import net.minecraft.class_1316;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class VisualRatioInGameHudMixin {
    @Unique
    private int x_x$uiStretchDepth;

    @Unique
    private int x_x$uiScaleDepth;

    @Inject(method = "method_1759", at = @At("HEAD"))
    private void x_x$pushHotbar(float tickDelta, class_332 context, CallbackInfo ci) {
        x_x$pushHud(context);
    }

    @Inject(method = "method_1759", at = @At("RETURN"))
    private void x_x$popHotbar(float tickDelta, class_332 context, CallbackInfo ci) {
        x_x$popHud(context);
    }

    @Inject(method = "method_1760", at = @At("HEAD"))
    private void x_x$pushStatus(class_332 context, CallbackInfo ci) {
        x_x$pushHud(context);
    }

    @Inject(method = "method_1760", at = @At("RETURN"))
    private void x_x$popStatus(class_332 context, CallbackInfo ci) {
        x_x$popHud(context);
    }

    @Inject(method = "method_1754", at = @At("HEAD"))
    private void x_x$pushXp(class_332 context, int x, CallbackInfo ci) {
        x_x$pushHud(context);
    }

    @Inject(method = "method_1754", at = @At("RETURN"))
    private void x_x$popXp(class_332 context, int x, CallbackInfo ci) {
        x_x$popHud(context);
    }

    @Inject(method = "method_1752", at = @At("HEAD"))
    private void x_x$pushMountJump(class_1316 mount, class_332 context, int x, CallbackInfo ci) {
        x_x$pushHud(context);
    }

    @Inject(method = "method_1752", at = @At("RETURN"))
    private void x_x$popMountJump(class_1316 mount, class_332 context, int x, CallbackInfo ci) {
        x_x$popHud(context);
    }

    @Inject(method = "method_1741", at = @At("HEAD"))
    private void x_x$pushMountHealth(class_332 context, CallbackInfo ci) {
        x_x$pushHud(context);
    }

    @Inject(method = "method_1741", at = @At("RETURN"))
    private void x_x$popMountHealth(class_332 context, CallbackInfo ci) {
        x_x$popHud(context);
    }

    @Unique
    private void x_x$pushHud(class_332 context) {
        class_4587 matrices = context.method_51448();
        // A counter grows only on a true result, and pops are issued only while it is positive,
        // which keeps push and pop counts equal on the matrix stack.
        if (VisualRatioModule.pushUiStretch(matrices)) {
            x_x$uiStretchDepth++;
        }
        if (GuiScaleUtil.pushHotbar(matrices)) {
            x_x$uiScaleDepth++;
        }
    }

    @Unique
    private void x_x$popHud(class_332 context) {
        class_4587 matrices = context.method_51448();
        // Pop in reverse order of pushing
        if (x_x$uiScaleDepth > 0) {
            GuiScaleUtil.pop(matrices);
            x_x$uiScaleDepth--;
        }

        // With both applied, the scale pushed second comes off first and then the stretch,
        // restoring the matrix the method started with.
        if (x_x$uiStretchDepth > 0) {
            VisualRatioModule.popUiStretch(matrices);
            x_x$uiStretchDepth--;
        }
    }
}
