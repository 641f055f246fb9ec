/*
 * True or false setting saved as a JSON boolean. The two-argument constructor makes it always
 * visible. setValue stores the value with no change notification, so callers that want it saved
 * mark the config dirty themselves.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.BooleanSupplier;

public class BooleanSetting extends Setting {
    private boolean value;

    public BooleanSetting(String name, boolean value) {
        this(name, value, () -> true);
    }

    public BooleanSetting(String name, boolean value, BooleanSupplier visible) {
        super(name, visible);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        value = json.getAsBoolean();
    }
}
