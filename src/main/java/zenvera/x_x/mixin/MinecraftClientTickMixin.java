/*
 * At the start of each call to the injected client method, processes any requested deferred
 * resource reload, then saves the config if something marked it dirty since the last call.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.util.DeferredResourceReload;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientTickMixin {
    @Inject(method = "method_1574", at = @At("HEAD"))
    private void x_x$onTick(CallbackInfo ci) {
        DeferredResourceReload.tick();
        ConfigManager.tick();
    }
}
