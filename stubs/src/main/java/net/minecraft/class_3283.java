// Stand-in for Minecraft 1.20.1's ResourcePackManager (class_3283): the default pack, then each folder of
// <game>/resourcepacks in name order.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_3283 {
    private final class_310 client;

    public class_3283(class_310 client) {
        this.client = client;
    }

    public List<class_3262> method_29211() {
        List<class_3262> packs = new ArrayList<>();
        packs.add(client.method_45573());
        // Only folders are listed here; the game also loads zip packs from this directory.
        File[] folders = new File(client.field_1697, "resourcepacks").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                packs.add(new class_3259(folder.getName(), folder.toPath(), false));
            }
        }
        return packs;
    }
}
