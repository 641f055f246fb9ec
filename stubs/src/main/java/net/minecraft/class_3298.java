// Stand-in for Minecraft 1.20.1's Resource (class_3298).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no pack or metadata, only the stream.
 */
public class class_3298 {
    private final class_7367<InputStream> supplier;

    public class_3298(class_7367<InputStream> supplier) {
        this.supplier = supplier;
    }

    public InputStream method_14482() throws IOException {
        return supplier.get();
    }
}
