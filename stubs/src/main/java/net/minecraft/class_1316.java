// Stand-in for Minecraft 1.20.1's JumpingMount (class_1316).
package net.minecraft;

public interface class_1316 {
}
