package unnamed;

import android.content.Context;

/**
 * Converts dp and sp sizes to pixels for the current screen, rounded to the nearest pixel. For
 * example, 10dp on a density of 3 gives 30.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Text sizes scale with the user's font size setting as well as the density. */
    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
