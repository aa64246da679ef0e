package Collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the sign-up and login flow, so that the flow can close them all
 * at once when it ends.
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void AddActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every collected activity that is not already finishing, and empties the list. */
    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
