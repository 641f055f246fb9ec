/*
 * Base for feature modules. It holds the name, category, color, enabled flag and the settings list
 * that the GUI and ConfigManager walk. Subclasses call collectSettings at the end of their
 * constructor, once their Setting fields are initialized, so reflection finds them. Changing the
 * state through setEnabled or toggle runs the matching hook and marks the config dirty.
 */
package zenvera.x_x.module;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.setting.Setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public abstract class Module {
    protected final class_310 mc = class_310.method_1551();

    private final String name;
    private final Category category;
    private final int color;
    private final List<Setting> settings = new ArrayList<>();
    private boolean enabled;

    protected Module(String name, Category category, int color) {
        this.name = name;
        this.category = category;
        this.color = color;
    }

    protected void collectSettings() {
        // Only fields declared on the concrete class are scanned. getDeclaredFields guarantees no
        // particular order, so the order of settings in the panel and JSON rests on the JVM.
        for (Field field : getClass().getDeclaredFields()) {
            if (!Setting.class.isAssignableFrom(field.getType())) continue;
            try {
                field.setAccessible(true);
                settings.add((Setting) field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Does nothing when the state is unchanged, so hooks never run twice and reloading an
        // unchanged flag never marks the config dirty.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
        ConfigManager.markDirty();
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    public void onRender(class_332 context, float tickDelta) {
    }
}
