/*
 * Formats with at most one decimal: 3.0 gives "3", 3.14 gives "3.1".
 */
package unnamed;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String formatDecimal(double v) {
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(v);
    }
}
