/*
 * Row kinds for SettingsAdapter: a separator header, or an entry showing no control, a checkbox, a
 * seek bar, or both.
 */
package creative.landscape.daynight.list;

public enum ItemType {
    SEPARATOR,
    NONE,
    CHECKBOX,
    SEEKBAR,
    SEEKBAR_CHECKBOX,
}
