// Stand-in for Minecraft 1.20.1's DefaultResourcePack (class_3268): the vanilla pack, which serves no assets here
// because the game's art is absent.
package net.minecraft;

import java.io.InputStream;

public class class_3268 implements class_3262 {
    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        return null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
    }

    @Override
    public String method_14409() {
        return "vanilla";
    }

    @Override
    public void close() {
    }
}
