package unnamed;

/**
 * Called on each finger move while the scroll view is dragged, so the listener can change the
 * alpha of its title bar.
 */
public interface AlphaListener {
    void onScroll();
}
