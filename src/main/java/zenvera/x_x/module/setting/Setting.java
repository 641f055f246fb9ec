/*
 * Named base for every setting. The name serves as JSON key and GUI label, visibility is asked
 * from the supplier on every isVisible call so it can depend on other values, and subclasses
 * convert their value to and from JSON.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

public abstract class Setting {
    private final String name;
    private final BooleanSupplier visible;

    protected Setting(String name, BooleanSupplier visible) {
        this.name = name;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible.getAsBoolean();
    }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement json);
}
