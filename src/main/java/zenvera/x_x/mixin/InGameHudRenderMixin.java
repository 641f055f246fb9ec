/*
 * Injects at the end of class_329's method_1753 and calls onRender on each enabled module in
 * manager order, passing the same context and tick delta. Disabled modules are skipped here, so a
 * module's onRender needs no enabled check of its own.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.ModuleManager;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudRenderMixin {
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void x_x$renderModules(class_332 context, float tickDelta, CallbackInfo ci) {
        for (zenvera.x_x.module.Module module : ModuleManager.get().getModules()) {
            if (module.isEnabled()) {
                module.onRender(context, tickDelta);
            }
        }
    }
}
