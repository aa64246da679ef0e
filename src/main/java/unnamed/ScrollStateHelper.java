package unnamed;

import android.widget.AbsListView;

/**
 * Tells whether a list is scrolled to its very top: the first item is shown and its top edge is
 * not above the list's top padding. An empty list counts as at the top.
 */
public class ScrollStateHelper {

    public static boolean isAtTop(AbsListView listView) {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
