/*
 * Receives a response body; overriding failure handling is optional, defaulting to nothing.
 */
package unnamed;

public abstract class ResultCallback {
    public abstract void onResult(String result);

    public void onFailure() {
    }
}
