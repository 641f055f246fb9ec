// Stand-in for Minecraft 1.20.1's InGameHud (class_329): draws the 1.20.1 HUD regions of the crosshair, hotbar,
// status bars and experience bar.
package net.minecraft;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Draws a fixed HUD, unlike the real one: ten heart and ten hunger icons whatever the player's
 * health or hunger, the selection frame always on the first slot, no hotbar items, chat or other
 * overlays, and an experience bar with no fill or level number.
 */
public class class_329 {
    private static final class_2960 field_44654 = new class_2960("textures/gui/icons.png");
    private static final class_2960 WIDGETS = new class_2960("textures/gui/widgets.png");
    private final class_310 client;

    public class_329(class_310 client) {
        this.client = client;
    }

    public void method_1753(class_332 context, float tickDelta) {
        if (!client.field_1690.field_1842) {
            method_1736(context);
            method_1759(tickDelta, context);
            method_1760(context);
            method_1754(context, width() / 2 - 91);
            method_1741(context);
        }
    }

    private void method_1736(class_332 context) {
        int width = width();
        int height = height();
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.ONE_MINUS_DST_COLOR, GlStateManager.class_4534.ONE_MINUS_SRC_COLOR,
            GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        context.method_25302(field_44654, (width - 15) / 2, (height - 15) / 2, 0, 0, 15, 15);
        float cooldown = client.field_1724.attackCooldown;
        if (cooldown < 1.0F) {
            int progress = (int) (cooldown * 17.0F);
            context.method_25302(field_44654, width / 2 - 8, height / 2 + 9, 36, 94, 16, 4);
            context.method_25302(field_44654, width / 2 - 8, height / 2 + 9, 52, 94, progress, 4);
        }
        RenderSystem.defaultBlendFunc();
    }

    private void method_1759(float tickDelta, class_332 context) {
        int center = width() / 2;
        int height = height();
        context.method_25302(WIDGETS, center - 91, height - 22, 0, 0, 182, 22);
        context.method_25302(WIDGETS, center - 92, height - 23, 0, 22, 24, 22);
        if (!client.field_1724.method_6079().method_7960()) {
            if (client.field_1724.method_6068() == class_1306.field_6183) {
                context.method_25302(WIDGETS, center - 91 - 29, height - 23, 24, 22, 29, 24);
            } else {
                context.method_25302(WIDGETS, center + 91, height - 23, 53, 22, 29, 24);
            }
        }
    }

    private void method_1760(class_332 context) {
        int left = width() / 2 - 91;
        int right = width() / 2 + 91;
        int y = height() - 39;
        for (int i = 0; i < 10; i++) {
            context.method_25302(field_44654, left + i * 8, y, 16, 0, 9, 9);
            context.method_25302(field_44654, left + i * 8, y, 52, 0, 9, 9);
            context.method_25302(field_44654, right - i * 8 - 9, y, 16, 27, 9, 9);
            context.method_25302(field_44654, right - i * 8 - 9, y, 52, 27, 9, 9);
        }
    }

    public void method_1754(class_332 context, int x) {
        context.method_25302(field_44654, x, height() - 29, 0, 64, 182, 5);
    }

    public void method_1752(class_1316 mount, class_332 context, int x) {
    }

    private void method_1741(class_332 context) {
    }

    private int width() {
        return client.method_22683().method_4486();
    }

    private int height() {
        return client.method_22683().method_4502();
    }
}
