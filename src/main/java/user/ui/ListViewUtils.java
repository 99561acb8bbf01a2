/*
 * Sets a ListView's height to the sum of its rows' measured heights plus one divider per row, so
 * the view is tall enough for every row.
 */
package user.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
    public static void fitListViewHeight(ListView listView) {
        // An adapter must already be set; a null adapter throws here on getCount.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh view for each row;
            // measure(0, 0) gives both dimensions an unspecified measure spec.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Example: three rows of 40 px with a 2 px divider give 120 + 2 * 3 = 126 px.
        par.height = totalHeight + listView.getDividerHeight() * listAdapter.getCount();
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
