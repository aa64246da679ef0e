package unnamed;

/**
 * Called while the scroll view scrolls, so the listener can change the alpha of its title bar.
 */
public interface AlphaListener {
    void onScroll();
}
