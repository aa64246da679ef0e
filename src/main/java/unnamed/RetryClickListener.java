package unnamed;

/**
 * Called when the retry button of a loading state view is clicked.
 */
public interface RetryClickListener {
    void onRetry();
}
