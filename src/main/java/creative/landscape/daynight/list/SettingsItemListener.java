/*
 * Callback that SettingsAdapter calls, before redrawing, whenever a row's checkbox or seek bar
 * value has been committed.
 */
package creative.landscape.daynight.list;

public interface SettingsItemListener {
    public void onItemChanged(SettingsItem item, int position);
}
