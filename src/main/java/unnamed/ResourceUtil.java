package unnamed;

import android.content.Context;

/**
 * Reads string resources, so the text follows the device language.
 */
public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
