package unnamed;

/**
 * Called by the horizontal bar chart scroll view with its scroll position in pixels.
 */
public interface ScrollListener {
    void onScroll(int scrollX);
}
