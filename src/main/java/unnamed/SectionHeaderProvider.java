package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies sticky section headers for a list: rows with the same month id share one header.
 */
public interface SectionHeaderProvider {
    long getMonthId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
