package unnamed;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.SportMainBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rounding and summaries of the numbers shown on the result screens. Rounding is half up, as in
 * BigDecimal.ROUND_HALF_UP.
 */
public class NumberRounding {

    /** value rounded to scale decimals: round(0.256f, 2) gives 0.26, round(12.34f, 1) 12.3. */
    public static Float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** value with one decimal: 2.345f gives "2.3", 7f gives "7.0". */
    public static String format(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Whole-number mean of number texts, cut to an int: {"10", "11"} gives 10. No values give 0. */
    public static int average(List<String> values) {
        if (values.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (String value : values) {
            sum += NumberUtils.toInt(value);
        }
        return (int) (sum / values.size());
    }

    /** The largest of number texts. No values give 0. */
    public static int max(List<String> values) {
        int max = 0;
        for (int i = 0; i < values.size(); i++) {
            int value = NumberUtils.toInt(values.get(i));
            if (i == 0 || value > max) {
                max = value;
            }
        }
        return max;
    }

    /** The day's stroke count: the six stroke types added up (empty swings are not strokes). */
    public static String summaryOf(SportMainBean.data.SportTypeAmount amount) {
        return Integer.toString(NumberUtils.toInt(amount.SmashTimes) + NumberUtils.toInt(amount.HighFarTimes)
                + NumberUtils.toInt(amount.ParryTimes) + NumberUtils.toInt(amount.DriveTimes)
                + NumberUtils.toInt(amount.PickTimes) + NumberUtils.toInt(amount.CutTimes));
    }

    /**
     * The play style of the day as a string resource: attack (smashes and high clears) against
     * defence (blocks, drives, lifts and net shots), decided as in ByteUtils.computeSportType.
     */
    public static int labelResOf(SportMainBean.data.SportTypeAmount amount) {
        int attack = NumberUtils.toInt(amount.SmashTimes) + NumberUtils.toInt(amount.HighFarTimes);
        int defend = NumberUtils.toInt(amount.ParryTimes) + NumberUtils.toInt(amount.DriveTimes)
                + NumberUtils.toInt(amount.PickTimes) + NumberUtils.toInt(amount.CutTimes);
        switch (ByteUtils.computeSportType(attack, defend)) {
            case 0:
                return R.string.huipai_jingong;
            case 1:
                return R.string.huipai_fangshou;
            case 2:
                return R.string.huipai_gongshou;
            default:
                return R.string.huipai_nodate;
        }
    }
}
