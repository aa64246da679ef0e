/*
 * Estimates calories as (ms × min(times, 100) + deltaKcal) × v × seconds/60, truncated to an int.
 * ms and deltaKcal depend on sex (1 versus any other value) and on the age band: below 31, 31 to
 * 60, or 61 and up.
 */
package unnamed;

public class CalorieCalculator {
    public static int estimateCalories(int sex, int age, int times, int seconds, float v) {
        float deltaKcal = 830.0F;
        float ms;

        if(sex == 1) {
            if(age<31) {//young
				ms = 14.6F;
				deltaKcal = 450.0F;
			} else if (age < 61) { //middle
				ms = 8.6F;
			} else {//old
				ms = 10.4F;
				deltaKcal = 600.0F;
			}
        } else {
            if(age<31) {//young
				ms = 15.2F;
				deltaKcal = 680.0F;
			} else if (age < 61) { //middle
				ms = 11.5F;
			} else {//old
				ms = 13.4F;
				deltaKcal = 490.0F;
			}
        }
        int speed = times <= 100? times: 100;
        return (int)((ms * speed  + deltaKcal)* v * (seconds / 60f));
    }
}
