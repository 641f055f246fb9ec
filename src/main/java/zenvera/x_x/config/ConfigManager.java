/*
 * Saves each module's enabled flag and settings to x_x.json in the loader's config directory as
 * pretty-printed JSON. The file holds one object per module name, each with an "enabled" flag and
 * a "settings" object keyed by setting name. Edits call markDirty, and tick, run from the client
 * tick mixin, writes the file at most once per call however many changes were marked. load applies
 * a saved file over the current values and needs ModuleManager to exist.
 */
package zenvera.x_x.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.Setting;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("x_x/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Set by markDirty and cleared by tick just before it saves.
     */
    private static boolean dirty;

    private ConfigManager() {
    }

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("x_x.json");
    }

    public static void markDirty() {
        dirty = true;
    }

    public static void tick() {
        if (!dirty) return;
        dirty = false;
        save();
    }

    public static void load() {
        Path path = getConfigPath();
        // With no file, every module keeps its constructor defaults.
        if (!Files.isRegularFile(path)) return;
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (zenvera.x_x.module.Module module : ModuleManager.get().getModules()) {
                JsonObject entry = root.getAsJsonObject(module.getName());
                if (entry == null) continue;
                JsonObject settings = entry.getAsJsonObject("settings");
                for (Setting setting : module.getSettings()) {
                    // A setting missing from the file, or a module with no "settings" object,
                    // keeps its current value, so only keys that are present are applied.
                    JsonElement value = settings == null ? null : settings.get(setting.getName());
                    if (value != null) setting.fromJson(value);
                }
                // Settings are applied before the enabled flag, so onEnable hooks already see the
                // loaded values. setEnabled marks dirty only when the state changes, which then
                // causes a rewrite on the next tick.
                if (entry.has("enabled")) module.setEnabled(entry.get("enabled").getAsBoolean());
            }
        } catch (Exception e) {
            // An error part-way through stops the remaining modules from loading but keeps the
            // values already applied.
            LOGGER.warn("Failed to load {}: {}", path, e.toString());
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        for (zenvera.x_x.module.Module module : ModuleManager.get().getModules()) {
            JsonObject settings = new JsonObject();
            for (Setting setting : module.getSettings()) {
                settings.add(setting.getName(), setting.toJson());
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", module.isEnabled());
            entry.add("settings", settings);
            root.add(module.getName(), entry);
        }
        Path path = getConfigPath();
        try {
            // Creates the config directory if it is absent. When a write fails, the dirty flag
            // stays cleared, so nothing is saved again until another change is marked.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
        } catch (IOException e) {
            LOGGER.warn("Failed to save {}: {}", path, e.toString());
        }
    }
}
