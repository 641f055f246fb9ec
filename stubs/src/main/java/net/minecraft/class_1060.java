// Stand-in for Minecraft 1.20.1's TextureManager (class_1060): one texture object per identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /**
     * Minecraft would load it from resources.
     */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, key -> new class_1044() {
        });
    }
}
