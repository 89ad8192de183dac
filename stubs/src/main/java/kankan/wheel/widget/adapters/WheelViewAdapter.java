// Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter (the kankan wheel widget): the items a
// WheelView shows, as the app's CategoryAdapter and SubCategoryAdapter provide them.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
