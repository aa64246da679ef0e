package unnamed;

import android.content.Context;

/**
 * Stands where MultiDex.install was called. This build keeps every class in one class path, so
 * there are no secondary dex files to install and this does nothing.
 */
public class MultiDexHelper {

    public static void install(Context context) {
    }
}
