// Stand-in for Minecraft 1.20.1's GlStateManager: only its blend factor enums.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum class_4535 {
        ONE,
        ZERO,
        SRC_ALPHA,
        ONE_MINUS_DST_COLOR
    }

    public enum class_4534 {
        ONE,
        ZERO,
        ONE_MINUS_SRC_ALPHA,
        ONE_MINUS_SRC_COLOR
    }
}
