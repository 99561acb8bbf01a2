/*
 * Tracks one row's seek bar. A user-driven change is stored in the item as a fraction, so progress
 * 45 becomes 0.45. The adapter is told only when the touch ends, so one drag produces a single
 * onItemChanged.
 */
package creative.landscape.daynight.list;

import android.widget.SeekBar;

class SettingsSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SettingsAdapter adapter;
    final SettingsItem item;
    final int position;

    SettingsSeekListener(SettingsAdapter adapter, SettingsItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code passes fromUser as false, so it cannot overwrite seekValue.
        if (fromUser) {
            item.seekValue = progress / 100f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        adapter.onItemChanged(item, position);
    }
}
