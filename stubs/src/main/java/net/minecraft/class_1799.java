// Stand-in for Minecraft 1.20.1's ItemStack (class_1799): an item id with its damage.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("minecraft:air", 0, 0);

    public final String id;
    public final int damage;
    public final int maxDamage;

    public class_1799(String id, int damage, int maxDamage) {
        this.id = id;
        this.damage = damage;
        this.maxDamage = maxDamage;
    }

    /**
     * Minecraft also counts zero-size stacks empty.
     */
    public boolean method_7960() {
        return id.equals(field_8037.id);
    }

    @Override
    public String toString() {
        return id;
    }
}
