/*
 * Supplies a fixed list of seven image entries, each an AgeEntry holding a drawable id and an
 * integer value, to an adapter view. Each row is a bare ImageView created when no view is recycled
 * and reused otherwise. Rows show only the image, callers reach the values through getMoon, and
 * positions double as item ids.
 */
package creative.landscape.daynight.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import creative.landscape.daynight.full.R;

import java.util.ArrayList;
import java.util.List;

public class ManualAgeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List moons = new ArrayList();
    private Context context;

    public ManualAgeAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        // Values rise from 12 to 89 in list order, so index order matches value order; for example
        // getMoon(3).value is 50.
        moons.add(new AgeEntry(this, R.mipmap.moon_c_1, 12));
        moons.add(new AgeEntry(this, R.mipmap.moon_c_2, 24));
        moons.add(new AgeEntry(this, R.mipmap.moon_c_3, 33));
        moons.add(new AgeEntry(this, R.mipmap.moon_f, 50));
        moons.add(new AgeEntry(this, R.mipmap.moon_d_1, 62));
        moons.add(new AgeEntry(this, R.mipmap.moon_d_2, 77));
        moons.add(new AgeEntry(this, R.mipmap.moon_d_3, 89));

    }

    /**
     * The index goes straight into the list, so anything outside 0–6 throws.
     */
    public AgeEntry getMoon(int index) {
        return (AgeEntry) moons.get(index);
    }

    @Override
    public int getCount() {
        return moons.size();
    }

    @Override
    public Object getItem(int i) {
        return getMoon(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Recycled views can be cast to ImageView below only because this method is the one
            // that creates them.
            view = new ImageView(context);
        }

        ImageView imageView = (ImageView) view;
        imageView.setImageResource(getMoon(i).imageResId);


        return view;
    }
}
