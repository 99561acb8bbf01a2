/*
 * Holds the child views of one settings row, looked up once in SettingsAdapter.getView and stored
 * as the row's tag, so rebinding a recycled row skips findViewById.
 */
package creative.landscape.daynight.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

class SettingsViewHolder {

    final SettingsAdapter adapter;

    View contentView;
    TextView separatorView, nameView, detailView;
    CheckBox checkBox;
    SeekBar seekBar;

    SettingsViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
