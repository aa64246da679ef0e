package unnamed;

/**
 * Lets the main screen send the community tab to its trends page.
 */
public interface TabSwitchListener {
    void switchToTrends();
}
