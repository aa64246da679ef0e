package unnamed;

/**
 * Handed to BaseBleDevice.writeCommand; the service calls stopRefreshing when the racket's
 * connection drops, so a refresh or wait popup shown for it ends.
 */
public interface ConnectionCallback {
    void stopRefreshing();
}
