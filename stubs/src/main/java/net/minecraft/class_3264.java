// Stand-in for Minecraft 1.20.1's ResourceType (class_3264).
package net.minecraft;

public enum class_3264 {
    /**
     * Only one constant here; the game's ResourceType also has one for server data.
     */
    field_14188
}
