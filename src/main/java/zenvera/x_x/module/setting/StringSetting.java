/*
 * Text setting cut to maxLength characters on every set, including construction and loading, and
 * saved as a JSON string. The generic settings list in ClickGuiScreen skips it.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.BooleanSupplier;

public class StringSetting extends Setting {
    private final int maxLength;
    private String value;

    public StringSetting(String name, String value, int maxLength, BooleanSupplier visible) {
        super(name, visible);
        this.maxLength = maxLength;
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // For example, with maxLength 3, "abcdef" is stored as "abc".
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        setValue(json.getAsString());
    }
}
