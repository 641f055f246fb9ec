/*
 * Setting that picks one string from a list of modes and saves it as that string. The
 * constructor's list holds only the initial mode, so callers install the full list with setModes
 * before cycling or loading can reach other modes. Loading ignores a saved string that is not in
 * the list.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class ModeSetting extends Setting {
    private List<String> modes;
    private String mode;

    public ModeSetting(String name, String mode) {
        super(name, () -> true);
        this.mode = mode;
        this.modes = List.of(mode);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = List.copyOf(modes);
    }

    public void next() {
        // Wraps from the last mode to the first. A mode not in the list (index -1) moves to the
        // first.
        mode = modes.get((modes.indexOf(mode) + 1) % modes.size());
    }

    public void previous() {
        int index = modes.indexOf(mode);
        // Wraps from the first mode to the last. A mode not in the list also moves to the last.
        mode = modes.get(index <= 0 ? modes.size() - 1 : index - 1);
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(mode);
    }

    @Override
    public void fromJson(JsonElement json) {
        if (modes.contains(json.getAsString())) mode = json.getAsString();
    }
}
