// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path (from folders), runs the mods' client
// entrypoints when the game starts, and serves the game folder and each mod's files.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Path.of(".");

    private FabricLoaderImpl() {
    }

    /** Each mod's fabric.mod.json with the folder that holds it. */
    public static Map<JsonObject, Path> mods() {
        Map<JsonObject, Path> mods = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                Path json = Path.of(url.toURI());
                mods.put(JsonParser.parseString(Files.readString(json)).getAsJsonObject(), json.getParent());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        return mods;
    }

    public static void startClient(Path gameDir) {
        INSTANCE.gameDir = gameDir;
        // Only client entrypoints run here; Fabric Loader runs each mod's main entrypoints before
        // them.
        for (JsonObject mod : mods().keySet()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) {
                continue;
            }
            // Each entry must be a class name; Fabric also allows an object with an adapter and a
            // value, which getAsString rejects.
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                try {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot start " + entrypoint, e);
                }
            }
        }
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        // Each lookup rescans and reparses every fabric.mod.json, whereas Fabric Loader resolves
        // its mods once.
        for (Map.Entry<JsonObject, Path> mod : mods().entrySet()) {
            if (id.equals(mod.getKey().get("id").getAsString())) {
                Path root = mod.getValue();
                return Optional.of(file -> Optional.of(root.resolve(file)).filter(Files::exists));
            }
        }
        return Optional.empty();
    }
}
