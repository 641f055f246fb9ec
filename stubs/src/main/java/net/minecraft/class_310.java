// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): the game's state, resources and HUD without a
// window or renderer. Its constructor runs the Fabric client entrypoints as Fabric's hook does, then loads resources.
package net.minecraft;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329(this);
    public class_437 field_1755;
    public final File field_1697;
    public final class_309 keyboard = new class_309(this);
    public double mouseX;
    public double mouseY;
    private final class_1041 window = new class_1041();
    private final class_3268 defaultPack = new class_3268();
    private final class_1060 textureManager = new class_1060();
    private final class_3283 resourcePackManager = new class_3283(this);
    private class_3300 resourceManager = id -> Optional.empty();

    public class_310(File gameDir) {
        instance = this;
        field_1697 = gameDir;
        FabricLoaderImpl.startClient(gameDir.toPath());
        method_1521().join();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3268 method_45573() {
        return defaultPack;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_3283 method_1520() {
        return resourcePackManager;
    }

    /**
     * Swaps in the new lookup at once and returns a completed future, whereas Minecraft's reload
     * runs in the background and completes its future later.
     */
    public CompletableFuture<Void> method_1521() {
        List<class_3262> packs = resourcePackManager.method_29211();
        resourceManager = id -> {
            for (int i = packs.size() - 1; i >= 0; i--) {
                class_7367<InputStream> supplier = packs.get(i).method_14405(class_3264.field_14188, id);
                if (supplier != null) {
                    return Optional.of(new class_3298(supplier));
                }
            }
            return Optional.empty();
        };
        LOGGER.info("Reloaded resources: {}", packs.stream().map(class_3262::method_14409).collect(Collectors.joining(", ")));
        return CompletableFuture.completedFuture(null);
    }

    public void method_1574() {
    }

    /**
     * Only stores and initialises the new screen; Minecraft's setScreen also notifies the screen
     * it replaces and opens the title screen for null outside a world.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
}
