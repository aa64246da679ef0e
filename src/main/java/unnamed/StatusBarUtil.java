package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system bars of a screen with a colour resource: tintStatusBar colours the status
 * bar, tintNavigationBar the navigation bar. System bar colours exist from Android 5.0 (API 21);
 * on older versions the bars keep the theme's colours.
 */
public class StatusBarUtil {

    public static void setStatusBar(boolean tintStatusBar, boolean tintNavigationBar, Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(colorRes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (tintStatusBar) {
            window.setStatusBarColor(color);
        }
        if (tintNavigationBar) {
            window.setNavigationBarColor(color);
        }
    }
}
