// Stand-in for Minecraft 1.20.1's AbstractClientPlayerEntity (class_742), holding the Entity,
// LivingEntity and PlayerEntity members the mod calls as plain fields.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Skin and model are fixed, unlike the real player's UUID-based default skin and model; equipment
 * is a plain map.
 */
public abstract class class_742 {
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public class_1306 mainArm = class_1306.field_6183;
    public boolean spectator;
    public float attackCooldown = 1.0F;
    private final UUID uuid;

    protected class_742(UUID uuid) {
        this.uuid = uuid;
    }

    public class_2960 method_3117() {
        return new class_2960("textures/entity/player/wide/steve.png");
    }

    public String method_3121() {
        return "default";
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.OFFHAND);
    }

    public class_1306 method_6068() {
        return mainArm;
    }
}
