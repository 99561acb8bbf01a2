/*
 * Created on each bind for a visible checkbox. It stores the new checked state in its SettingsItem
 * and reports the item and row position to the adapter, which tells its listener and redraws the
 * list.
 */
package creative.landscape.daynight.list;

import android.widget.CompoundButton;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsAdapter adapter;
    final SettingsItem item;
    final int position;

    SettingsCheckListener(SettingsAdapter adapter, SettingsItem item, int position) {

        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.checked = isChecked;
        adapter.onItemChanged(item, position);
    }

}
