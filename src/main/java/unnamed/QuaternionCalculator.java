package unnamed;

/**
 * Follows the racket's orientation from its gyroscope and accelerometer readings with the Mahony
 * filter: the gyroscope turns the orientation, and the measured gravity direction slowly pulls
 * it back where the gyroscope drifts. The orientation is the unit quaternion (q0, q1, q2, q3),
 * starting level.
 */
public class QuaternionCalculator {

    /** Readings per second. */
    private static final double SAMPLE_RATE = 100.0;
    /** How strongly the gravity direction corrects the orientation. */
    private static final double KP = 1.0;

    private double q0 = 1, q1 = 0, q2 = 0, q3 = 0;

    /**
     * One reading: gyro the turn rates about x, y, z in radians per second, accel the
     * acceleration along x, y, z in any unit (only its direction is used).
     */
    public void update(double[] gyro, double[] accel) {
        double gx = gyro[0], gy = gyro[1], gz = gyro[2];
        double ax = accel[0], ay = accel[1], az = accel[2];
        double norm = Math.sqrt(ax * ax + ay * ay + az * az);
        if (norm > 0) {
            ax /= norm;
            ay /= norm;
            az /= norm;
            // gravity direction expected from the current orientation
            double vx = 2 * (q1 * q3 - q0 * q2);
            double vy = 2 * (q0 * q1 + q2 * q3);
            double vz = q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3;
            // error between measured and expected direction
            double ex = ay * vz - az * vy;
            double ey = az * vx - ax * vz;
            double ez = ax * vy - ay * vx;
            gx += KP * ex;
            gy += KP * ey;
            gz += KP * ez;
        }
        double half = 0.5 / SAMPLE_RATE;
        double a = q0, b = q1, c = q2;
        q0 += (-b * gx - c * gy - q3 * gz) * half;
        q1 += (a * gx + c * gz - q3 * gy) * half;
        q2 += (a * gy - b * gz + q3 * gx) * half;
        q3 += (a * gz + b * gy - c * gx) * half;
        double qNorm = Math.sqrt(q0 * q0 + q1 * q1 + q2 * q2 + q3 * q3);
        q0 /= qNorm;
        q1 /= qNorm;
        q2 /= qNorm;
        q3 /= qNorm;
    }
}
