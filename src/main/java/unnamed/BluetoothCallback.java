/*
 * Listener for drawer toggles, battery refreshes, enabled and status changes, received bytes and
 * messages.
 */
package unnamed;

public interface BluetoothCallback {
    void toggleDrawer();
    void refreshBattery();
    void onEnabledChanged(boolean b);
    void onStatusChanged(int oldStatus, int newStatus);
    void onDataReceived(byte[] data);
    void onMessage(String message);
}
