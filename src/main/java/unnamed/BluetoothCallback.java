package unnamed;

public interface BluetoothCallback {
    void onStart();
    void onStop();
    void onEnabledChanged(boolean b);
    void onStatusChanged(int oldStatus, int newStatus);
    void onDataReceived(byte[] data);
    void onMessage(String message);
}
