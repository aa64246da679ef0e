package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.kulangxiaoyu.app.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Number texts from the server, the database and the racket, read as numbers; JSON replies read
 * into beans; version texts compared.
 */
public class NumberUtils {

    /**
     * Whole-number text as an int. A decimal text is cut to its whole part ("12.7" gives 12);
     * null, empty or other text gives 0.
     */
    public static int toInt(String text) {
        return (int) toLong(text);
    }

    /**
     * Whole-number text as a long, with the same rules as toInt: "1483228800" gives 1483228800,
     * "12.7" gives 12, null or other text gives 0.
     */
    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Number text as a float; null or other text gives 0. */
    public static float toFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The digits of a text read as one number, everything else skipped: "2016年02月15" and
     * "2016-02-15" both give 20160215, "640&" gives 640. A text without digits gives 0.
     */
    public static int parseNumber(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads JSON into a bean of the same class as example, e.g.
     * (UpdatedeviceBean) fromJson(json, new UpdatedeviceBean()). Text that is not JSON of that
     * shape gives null.
     */
    public static Object fromJson(String json, Object example) {
        try {
            return new Gson().fromJson(json, example.getClass());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * True when latest is a higher version than current. Versions are compared number by number,
     * the numbers being the runs of digits: "1.2.10" is higher than "1.2.9", and "V1.3" higher
     * than "1.2.9". A missing number counts as 0, so "1.2" equals "1.2.0".
     */
    public static boolean isNewerVersion(String current, String latest) {
        List<Integer> a = versionNumbers(current);
        List<Integer> b = versionNumbers(latest);
        int n = Math.max(a.size(), b.size());
        for (int i = 0; i < n; i++) {
            int x = i < a.size() ? a.get(i) : 0;
            int y = i < b.size() ? b.get(i) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    /** True when the text holds a version number, that is at least one digit. */
    public static boolean isValidVersion(String version) {
        return version != null && !versionNumbers(version).isEmpty();
    }

    private static List<Integer> versionNumbers(String version) {
        List<Integer> numbers = new ArrayList<Integer>();
        int value = -1;
        for (int i = 0; i < version.length(); i++) {
            char c = version.charAt(i);
            if (c >= '0' && c <= '9') {
                value = (value < 0 ? 0 : value * 10) + (c - '0');
            } else if (value >= 0) {
                numbers.add(value);
                value = -1;
            }
        }
        if (value >= 0) {
            numbers.add(value);
        }
        return numbers;
    }

    /**
     * The channel this APK was built for, from the UMENG_CHANNEL meta-data of the manifest;
     * "" when the manifest names none.
     */
    public static String getApkFrom(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The server sends a post's time already as display text (such as "3分钟前"); an empty time
     * means the post was just made and reads "just now" in the app's language.
     */
    public static String formatTime(String createTime) {
        if (!TextUtils.isEmpty(createTime)) {
            return createTime;
        }
        if (MyApplication.getInstance().isChina) {
            return "刚刚";
        } else if (MyApplication.getInstance().isIndonesia) {
            return "baru saja";
        }
        return "now";
    }
}
