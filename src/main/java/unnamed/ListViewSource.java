/*
 * Declares the operations a list or grid data source offers: item count, building row and
 * drop-down views, setting the selection, and registering data-set observers.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView和GridView数据源的统一操作接口
 */
public interface ListViewSource {

    int getCount();
    View getView(int position, View convertView, ViewGroup parent);
    View getDropDownView(View convertView, ViewGroup parent);
    void registerObserver(DataSetObserver observer);
    void setSelection(int position);
    void unregisterObserver(DataSetObserver observer);
}
