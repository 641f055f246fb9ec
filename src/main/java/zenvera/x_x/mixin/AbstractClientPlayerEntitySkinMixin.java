/*
 * Hooks two getters of class_742 at their head so that, for the local player only, the texture
 * lookup returns the identifier from CustomSkins and the model lookup returns "slim". Each hook
 * leaves the vanilla result untouched unless a client and its player exist, this instance's
 * method_5667 value equals the local player's, and SkinChangerModule exists and is enabled. The
 * texture hook also needs a selected skin other than DEFAULT_SKIN_ID, and the model hook needs
 * isSlimEnabled.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomSkins;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerEntitySkinMixin {
    @Inject(
        method = "method_3117",
        at = @At("HEAD"),
        cancellable = true
    )
    private void x_x$overrideLocalSkinTexture(CallbackInfoReturnable<class_2960> cir) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }

        // Going through Object lets the mixin class, which the compiler does not know is merged
        // into class_742, be pattern-matched as that type.
        Object self = this;
        if (!(self instanceof class_742 player)) {
            return;
        }

        // Only the local player's skin is replaced
        if (!player.method_5667().equals(client.field_1724.method_5667())) {
            return;
        }

        SkinChangerModule skinChanger = SkinChangerModule.get();
        if (skinChanger == null || !skinChanger.isEnabled()) {
            return;
        }

        if (SkinChangerModule.DEFAULT_SKIN_ID.equals(skinChanger.getSelectedSkinId())) {
            return;
        }

        // Setting a return value at HEAD of a cancellable injection cancels the method, so the
        // vanilla lookup never runs for this call.
        cir.setReturnValue(CustomSkins.getCustomSkinIdentifier());
    }

    @Inject(
        method = "method_3121",
        at = @At("HEAD"),
        cancellable = true
    )
    private void x_x$forceSlimModel(CallbackInfoReturnable<String> cir) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }

        Object self = this;
        if (!(self instanceof class_742 player)) {
            return;
        }

        if (!player.method_5667().equals(client.field_1724.method_5667())) {
            return;
        }

        SkinChangerModule skinChanger = SkinChangerModule.get();
        if (skinChanger == null || !skinChanger.isEnabled() || !skinChanger.isSlimEnabled()) {
            return;
        }

        // Any other player, or a disabled slim option, falls through to the model the method would
        // normally return.
        cir.setReturnValue("slim");
    }
}
