package unnamed;

/**
 * Called when the last row of a list has been shown.
 */
public interface ListEndListener {
    void onListEnd();
}
