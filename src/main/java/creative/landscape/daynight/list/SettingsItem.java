/*
 * Mutable description of one settings row: the controls it shows, its texts, the current checkbox
 * and seek bar values, whether it is enabled, and the preference keys and value kind it maps to.
 * SettingsAdapter reads these fields to bind a row, and its listeners write checked and seekValue
 * back.
 */
package creative.landscape.daynight.list;

import java.util.Arrays;

public class SettingsItem {

    public ItemType type;
    public String name;
    public String description;
    public boolean checked;
    /**
     * A fraction from 0 to 1 once set; -1 means unset and is drawn as progress 0.
     */
    public float seekValue = -1;
    public boolean enabled = true;
    public PrefType prefType = PrefType.BOOLEAN;
    /**
     * SettingsAdapter.findItemByKey looks only at the first key, and an item with null keys can
     * never be found by it.
     */
    public String[] prefKeys;

    public SettingsItem() {

    }

    /**
     * Leaves seekValue, enabled, prefType and prefKeys at their field defaults.
     */
    public SettingsItem(ItemType type, String name, String description, boolean checkboxSet) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.checked = checkboxSet;
    }

    @Override
    public String toString() {
        return "SettingsItem{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", checkboxSet=" + checked +
                ", seekBarValue=" + seekValue +
                ", prefType=" + prefType +
                ", prefKey='" + Arrays.toString(prefKeys) + '\'' +
                '}';
    }
}
