/*
 * Shows a list of SettingsItem rows, each either a separator header or a named entry with a
 * checkbox, a seek bar, both, or neither. Each row is inflated once, its child views are cached in
 * a SettingsViewHolder tag, and it is rebound on every getView. User edits go through
 * SettingsCheckListener and SettingsSeekListener, which write into the item and call
 * onItemChanged. That forwards to the optional SettingsItemListener and redraws the list, so a
 * change such as hiding a seek bar shows at once. The adapter copies the passed items into its own
 * list, so later changes to the caller's collection are seen only after setItems.
 */
package creative.landscape.daynight.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import creative.landscape.daynight.full.R;

import java.util.ArrayList;
import java.util.Collection;

public class SettingsAdapter extends BaseAdapter {

    /**
     * Optional single observer; while it is null, changes only redraw the list.
     */
    protected SettingsItemListener listener;
    /**
     * Raw list of SettingsItem; getItemAt casts every entry, so any other object fails when its
     * row is bound.
     */
    protected ArrayList items = new ArrayList();
    protected LayoutInflater inflater;

    @SuppressWarnings("unchecked")
    public SettingsAdapter(Context context, ArrayList items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No notify is needed here, because nothing can be attached to the adapter yet.
        setItems(items);
    }

    private void bindView(View view, int i) {

        SettingsItem item = getItemAt(i);
        SettingsViewHolder holder = (SettingsViewHolder) view.getTag();

        // If this item isn't a separator, populate the view params, otherwise
        // configure as such
        if (item.type != ItemType.SEPARATOR) {
            // A recycled row may last have been a separator, so both visibilities are reset on
            // every bind.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.GONE);

            holder.nameView.setText(item.name);
            holder.detailView.setText(item.description == null ? "" : item.description);

            // The enabled flag only greys the two text views; row clicks are blocked separately in
            // isEnabled.
            holder.nameView.setEnabled(item.enabled);
            holder.detailView.setEnabled(item.enabled);

            // Both controls start hidden and each branch shows only what its type needs, so NONE
            // rows show text alone.
            holder.checkBox.setVisibility(View.GONE);
            holder.seekBar.setVisibility(View.GONE);

            // Ensure listeners are null so that values can be initialized quietly
            if (item.type == ItemType.SEEKBAR_CHECKBOX) {
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.seekBar.setOnSeekBarChangeListener(null);

                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.checked);

                // In SEEKBAR_CHECKBOX rows the seek bar appears only while the box is checked.
                // Unchecking goes through onItemChanged's redraw, which lands here and leaves the
                // bar hidden.
                if (item.checked) {
                    holder.seekBar.setVisibility(View.VISIBLE);
                    // seekValue is a 0–1 fraction and is multiplied by 100 and truncated, so 0.457
                    // becomes 45. The unset value -1 gives -100, which SeekBar clamps to 0.
                    holder.seekBar.setProgress((int) (item.seekValue * 100));
                }
            } else if (item.type == ItemType.CHECKBOX) {
                holder.checkBox.setOnCheckedChangeListener(null);

                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.checked);

            } else if (item.type == ItemType.SEEKBAR) {
                holder.seekBar.setOnSeekBarChangeListener(null);

                holder.seekBar.setVisibility(View.VISIBLE);
                holder.seekBar.setProgress((int) (item.seekValue * 100));
            }

            // Listeners are attached only after the values are set and are chosen by the
            // visibility just decided, so the setChecked and setProgress calls above reach no
            // listener.
            if (holder.checkBox.getVisibility() == View.VISIBLE) {
                // A new listener bound to this item and position replaces the one left over from
                // the row's previous item.
                holder.checkBox.setOnCheckedChangeListener(new SettingsCheckListener(this, item, i));
            } else {
                holder.checkBox.setOnCheckedChangeListener(null);
            }

            if (holder.seekBar.getVisibility() == View.VISIBLE) {
                holder.seekBar.setOnSeekBarChangeListener(new SettingsSeekListener(this, item, i));
            } else {
                holder.seekBar.setOnSeekBarChangeListener(null);
            }

        } else {

            // A separator row shows only the item's name in the separator view; the content view
            // and its controls are hidden.
            holder.contentView.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.separatorView.setText(item.name);

        }

    }

    void onItemChanged(SettingsItem item, int position) {
        // The listener runs before the redraw, so changes it makes to other items, such as their
        // enabled flags, appear in the same pass.
        if (listener != null)
            listener.onItemChanged(item, position);
        notifyDataSetChanged();
    }

    public SettingsItem getItemAt(int i) {
        return (SettingsItem) items.get(i);
    }

    /**
     * Compares only the first entry of each item's prefKeys and returns the first match, or null;
     * items without keys are skipped.
     */
    public SettingsItem findItemByKey(String key) {

        SettingsItem item = null;

        for (int i = 0, size = items.size(); i < size; i++) {
            SettingsItem current = (SettingsItem) items.get(i);
            if (current.prefKeys == null) continue;
            if (current.prefKeys[0].equals(key)) {
                item = current;
                break;
            }
        }

        return item;
    }

    public void setListener(SettingsItemListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setItems(Collection items) {
        // Replaces the contents in the collection's iteration order; nothing is notified here, so
        // a caller changing items on an attached adapter must notify afterward.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.list_settings_main_item, viewGroup, false);

            SettingsViewHolder holder = new SettingsViewHolder(this);
            holder.contentView = view.findViewById(R.id.display_main_content);
            holder.separatorView = (TextView) view.findViewById(R.id.list_item_separator);
            holder.nameView = (TextView) view.findViewById(R.id.list_item_name);
            holder.detailView = (TextView) view.findViewById(R.id.list_item_detail);
            holder.checkBox = (CheckBox) view.findViewById(R.id.list_item_checkbox);
            holder.seekBar = (SeekBar) view.findViewById(R.id.list_item_seekbar);

            view.setTag(holder);
        }

        bindView(view, i);

        return view;
    }


    @Override
    public boolean isEmpty() {
        // Counts every row, separators included.
        return getCount() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators are never clickable; every other row follows its enabled flag.
        return getItemAt(position).type == ItemType.SEPARATOR ? false : getItemAt(position).enabled;
    }
}
