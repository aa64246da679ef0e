// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): number formatting.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class Utils {

	/**
	 * Rounds number to digitCount decimals; as in the library, the decimal separator is ',' and,
	 * when separateThousands is set, thousands are separated by '.' (1234.5, 1, true gives "1.234,5").
	 */
	public static String formatNumber(float number, int digitCount, boolean separateThousands) {
		String s = String.format(Locale.US, "%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
		return s.replace(',', ' ').replace('.', ',').replace(' ', '.');
	}
}
