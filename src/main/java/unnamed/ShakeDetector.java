/*
 * Reports shakes from accelerometer readings to a ShakeListener. The constructor registers at game
 * rate; onSensorChanged samples at most every 70 ms and compares each sample with the previous
 * one.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private Sensor sensor;
    private SensorManager sensorManager;
    private long lastTime;
    private float lastX, lastY, lastZ;
    private Context context;
    private ShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setShakeListener(ShakeListener l) {
        listener = l;
    }

    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        long curTime = System.currentTimeMillis();
        long diffTime = (curTime - lastTime);
        // Events under 70 ms after the last accepted one are dropped without updating the stored
        // values.
        if (diffTime < 70) {
            return;
        }

        lastTime = curTime;
        float x = e.values[0], y = e.values[1], z = e.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Fires at a change of at least 0.4 per millisecond: deltas 20, 20, 10 give magnitude 30,
        // so 30/70*10000 ≈ 4286 fires at 70 ms, while 3750 at 80 ms does not. The first event
        // spans a huge interval and never fires.
        if (Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000 >= 4000) {
            listener.onShake();
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
