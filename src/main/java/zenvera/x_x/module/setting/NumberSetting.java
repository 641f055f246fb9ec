/*
 * Numeric setting bounded to min..max and kept to places decimal places, saved as a JSON number.
 * setValue clamps, rounds half up to that many places, and runs the optional change callback only
 * when the stored value actually changes.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BooleanSupplier;

public class NumberSetting extends Setting {
    private final double min;
    private final double max;
    private final int places;
    private double value;
    private Runnable changeCallback;

    public NumberSetting(String name, double value, double min, double max, int places) {
        this(name, value, min, max, places, () -> true);
    }

    public NumberSetting(String name, double value, double min, double max, int places, BooleanSupplier visible) {
        super(name, visible);
        this.min = min;
        this.max = max;
        this.places = places;
        // The initial value is stored without clamping or rounding.
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public int getValueInt() {
        return (int) Math.round(value);
    }

    public float getValueFloat() {
        return (float) value;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getStep() {
        // The step is 10 to the power of minus places, so places 0 gives 1 and places 2 gives
        // 0.01.
        return Math.pow(10, -places);
    }

    public void setValue(double value) {
        double clamped = Math.max(min, Math.min(max, value));
        // For example, with min 0, max 1 and places 2, 1.237 clamps to 1.0 and 0.125 rounds to
        // 0.13.
        double rounded = BigDecimal.valueOf(clamped).setScale(places, RoundingMode.HALF_UP).doubleValue();
        if (rounded == this.value) return;
        this.value = rounded;
        if (changeCallback != null) changeCallback.run();
    }

    public void setChangeCallback(Runnable changeCallback) {
        this.changeCallback = changeCallback;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        // Loading goes through setValue, so an out-of-range saved value is clamped and a changed
        // value fires the callback.
        setValue(json.getAsDouble());
    }
}
