/*
 * Changes how method_1736 of class_329 draws crosshair sprites. Each sprite draw is redirected: a
 * shared transform may be pushed first, with a horizontal stretch from VisualRatioModule and a
 * scale from GuiScaleUtil, both pivoted on the screen centre. CrosshairModule can then draw a
 * custom design in place of the main 15x15 crosshair, or re-centre and resize a sprite around its
 * own pivot. The blend call in the same method is redirected to default blending, optionally with
 * a gray shader colour. A RETURN hook resets the shader colour to white so the tint does not carry
 * into later drawing.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.GuiScaleUtil;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudCrosshairMixin {
    /**
     * Tolerance for treating a factor as exactly 1; for example a stretch of 1.00005 falls inside
     * it and no transform is pushed.
     */
    @Unique
    private static final float TRANSFORM_EPSILON = 0.0001f;

    @Shadow
    @Final
    private static class_2960 field_44654;

    @Redirect(
        method = "method_1736",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"
        )
    )
    private void x_x$drawCrosshairOrCustom(
        class_332 context,
        class_2960 texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        class_310 client = class_310.method_1551();
        // A missing client or window gives a 0x0 size, which turns off both shared transforms
        // below.
        int screenWidth = client != null && client.method_22683() != null ? client.method_22683().method_4486() : 0;
        int screenHeight = client != null && client.method_22683() != null ? client.method_22683().method_4502() : 0;
        CrosshairModule module = CrosshairModule.get();
        boolean moduleOn = module != null && module.isEnabled();
        // Only the full 15x15 sprite at the texture origin counts as the main crosshair, so other
        // sprites drawn from field_44654 keep their normal draw even when a custom design is
        // active.
        boolean mainCrosshair = texture.equals(field_44654)
            && u == 0 && v == 0 && width == 15 && height == 15;

        float stretchX = VisualRatioModule.getHudStretchX(screenWidth, screenHeight);
        float guiScale = GuiScaleUtil.getCrosshairScaleFactor();

        boolean hasStretch = Math.abs(stretchX - 1.0F) > TRANSFORM_EPSILON && screenWidth > 0 && screenHeight > 0;
        boolean hasGuiScale = Math.abs(guiScale - 1.0F) > TRANSFORM_EPSILON && screenWidth > 0 && screenHeight > 0;

        class_4587 matrices = context.method_51448();
        // Pushed before the try so the finally pops exactly what was pushed; the result is false
        // when neither factor differs from 1.
        boolean pushed = x_x$pushSharedCrosshairTransforms(matrices, screenWidth, screenHeight, stretchX, guiScale, hasStretch, hasGuiScale);
        if (hasGuiScale) {
            // Closed in the finally, so every early return inside the try still ends the filter.
            GuiScaleUtil.beginFilter();
        }
        try {
            if (moduleOn && module.usesCustomDesign() && mainCrosshair) {
                RenderSystem.defaultBlendFunc();
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                module.renderCustom(context, screenWidth, screenHeight);
                // The vanilla sprite is skipped entirely; the finally still removes the filter and
                // the shared transform.
                return;
            }

            float size = moduleOn ? module.getSizeScale() : 1.0F;
            boolean needsCentering = moduleOn
                && module.isCenterEnabled()
                && texture.equals(field_44654)
                && width > 0
                && height > 0;
            boolean needsScale = moduleOn
                && texture.equals(field_44654)
                && Math.abs(size - 1.0F) > TRANSFORM_EPSILON
                && width > 0
                && height > 0;

            if (!needsCentering && !needsScale) {
                context.method_25302(texture, x, y, u, v, width, height);
                return;
            }

            float drawX = x;
            float drawY = y;
            // The attack indicator's progress strip is left-aligned to its 16-wide background
            boolean attackIndicator = x_x$isAttackIndicatorSprite(u, v, width, height);
            // The full 16x16 indicator gets pivot 8, the same as width/2, and the 4-high progress
            // strip also pivots at 8. The strip therefore centres and scales about the
            // background's middle rather than its own.
            float pivotX = attackIndicator ? 8.0F : width / 2.0F;

            if (needsCentering) {
                // Example on a 427x240 screen: a 15x15 sprite gets drawX 213.5 - 7.5 = 206 and
                // drawY 120 - 7.5 = 112.5, which the final draw rounds to 206 and 113.
                drawX = (screenWidth / 2.0F) - pivotX;

                // The attack indicator sits just below the crosshair
                if (attackIndicator) {
                    // Puts the indicator's top edge 9 units below the screen centre whatever its
                    // own height.
                    drawY = (screenHeight / 2.0F) + 9.0F;
                } else {
                    drawY = (screenHeight / 2.0F) - (height / 2.0F);
                }
            }

            if (needsScale) {
                // Translating to the pivot, scaling, then translating back by the local pivot
                // scales the sprite about that point without rounding. Example: size 2 on a 15x15
                // sprite at 206,112.5 gives pivot 213.5,120 and covers 198.5 to 228.5
                // horizontally.
                float cx = drawX + pivotX;
                float cy = drawY + (height / 2.0F);

                matrices.method_22903();
                matrices.method_46416(cx, cy, 0.0F);
                matrices.method_22905(size, size, 1.0F);
                matrices.method_46416(-pivotX, -(height / 2.0F), 0.0F);
                context.method_25302(texture, 0, 0, u, v, width, height);
                // This inner push and pop balance before the return, so the finally pops only the
                // shared transform.
                matrices.method_22909();
                return;
            }

            context.method_25302(texture, Math.round(drawX), Math.round(drawY), u, v, width, height);
        } finally {
            if (hasGuiScale) {
                GuiScaleUtil.endFilter();
            }
            if (pushed) {
                matrices.method_22909();
            }
        }
    }

    @Redirect(
        method = "method_1736",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;blendFuncSeparate(Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;)V"
        )
    )
    private void x_x$crosshairBlendFunc(
        GlStateManager.class_4535 srcColor,
        GlStateManager.class_4534 dstColor,
        GlStateManager.class_4535 srcAlpha,
        GlStateManager.class_4534 dstAlpha
    ) {
        CrosshairModule module = CrosshairModule.get();
        if (module != null && module.isEnabled()) {
            // Swaps the factors vanilla passes for default alpha blending whenever the custom
            // design or the no-animation option is in use.
            if (module.usesCustomDesign()) {
                RenderSystem.defaultBlendFunc();
                return;
            }

            if (module.isNoAnimationEnabled()) {
                RenderSystem.defaultBlendFunc();
                // This gray tint stays in effect for the rest of method_1736 until the RETURN hook
                // resets it.
                RenderSystem.setShaderColor(CrosshairModule.NO_ANIMATION_GRAY, CrosshairModule.NO_ANIMATION_GRAY, CrosshairModule.NO_ANIMATION_GRAY, 1.0F);
                return;
            }
        }

        // With the module off or neither option set, the original factors are forwarded unchanged.
        RenderSystem.blendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    @Inject(
        method = "method_1736",
        at = @At("RETURN")
    )
    private void x_x$resetCrosshairShaderColor(CallbackInfo ci) {
        CrosshairModule module = CrosshairModule.get();
        // Fires for the same two options that changed blending or colour in the redirect above.
        if (module != null && module.isEnabled() && (module.isNoAnimationEnabled() || module.usesCustomDesign())) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    @Unique
    private static boolean x_x$pushSharedCrosshairTransforms(
        class_4587 matrices,
        int screenWidth,
        int screenHeight,
        float stretchX,
        float guiScale,
        boolean hasStretch,
        boolean hasGuiScale
    ) {
        if (!hasStretch && !hasGuiScale) {
            return false;
        }

        // Translating to the centre, scaling and translating back keeps the screen centre fixed.
        // With both factors applied the x factor is their product; for example a stretch of 0.75
        // and a scale of 2 give 1.5 horizontally and 2 vertically.
        float cx = screenWidth / 2.0F;
        float cy = screenHeight / 2.0F;

        matrices.method_22903();
        matrices.method_46416(cx, cy, 0.0F);
        if (hasStretch) {
            matrices.method_22905(stretchX, 1.0F, 1.0F);
        }
        if (hasGuiScale) {
            matrices.method_22905(guiScale, guiScale, 1.0F);
        }
        matrices.method_46416(-cx, -cy, 0.0F);
        return true;
    }

    private static boolean x_x$isAttackIndicatorSprite(int u, int v, int width, int height) {
        if (u == 68 && v == 94 && width == 16 && height == 16) {
            return true;
        }
        // The strip's u and width are not checked, so a strip of any fill length at v 94 matches.
        return v == 94 && height == 4;
    }
}
