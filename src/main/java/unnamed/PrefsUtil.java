/*
 * Reads and writes values in one SharedPreferences file named by prefsName, opened with
 * MODE_MULTI_PROCESS on every call. The put methods use commit, so they write synchronously and
 * return whether the write succeeded; the get methods fall back to a default. Two keys hold device
 * state: BINDDEVICEMAC holds the bound device, and MYDEVICEMACSET holds a set of MACs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PrefsUtil {

    /**
     * Read on every call, so assigning a new name sends all later reads and writes to another
     * file, and earlier values stay in the old one.
     */
    public static String prefsName = "kulangxiaoyu";

    public static String getString(Context c, String key) {
        // Returns null when the key is absent.
        return getString(c, key, null);
    }


    public static boolean putFloat(Context c, String key, float value) {
        Logger.info("putFloat", "value="+value);
        boolean result = false;
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(key, value);
        result = edit.commit();
        return result;
    }

    public static boolean putInt(Context c, String key, int value) {
        boolean result = false;
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        result = edit.commit();
        return result;
    }

    public static boolean putString(Context c, String key, String value) {
        boolean result = false;
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        result = edit.commit();
        return result;
    }

    public static boolean putBoolean(Context c, String key, boolean value) {
        boolean result = false;
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean(key, value);

        result = edit.commit();
        return result;
    }


    /**
     * True when BINDDEVICEMAC holds a non-empty string; a missing key reads as empty and gives
     * false.
     */
    public static boolean hasBoundDevice(Context context,boolean checkBound) {
        SharedPreferences sp = context.getSharedPreferences(PrefsUtil.prefsName,
                Context.MODE_MULTI_PROCESS);

        String bindedDeviceMac = sp.getString("BINDDEVICEMAC","");
        if(!"".equalsIgnoreCase(bindedDeviceMac)){
            return true;
        }else{
            return false;
        }

    }

    public static float getFloat(Context c, String key, float defaultValue) {
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        // Logs the default passed in, not the value read.
        Logger.info("getFloat", "defaultValue=" + defaultValue);
        float retSet = prefs.getFloat(key, defaultValue);
        return retSet;
    }

    public static int getInt(Context c, String key) {
        // An absent key gives -1, the same result as a stored -1.
        return getInt(c, key, -1);
    }

    public static int getInt(Context c, String key, int defaultValue) {
        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        int retSet = prefs.getInt(key, defaultValue);
        return retSet;
    }

    public static String getString(Context c, String key, String defaultValue) {

        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        String retSet = prefs.getString(key, defaultValue);
        return retSet;
    }

    public static boolean getBoolean(Context c, String key, boolean b) {

        SharedPreferences prefs = c.getSharedPreferences(prefsName,
                Context.MODE_MULTI_PROCESS);
        boolean retSet = prefs.getBoolean(key, b);
        return retSet;
    }

    public static boolean getBoolean(Context c, String key) {
        // An absent key gives false.
        return getBoolean(c, key, false);
    }

    /**
     * 判断Mac是不是在已显示设备列表的集合里面
     */
    public static boolean isMacInSet (Context context,String mac,boolean isTest){
        SharedPreferences sp = context.getSharedPreferences(PrefsUtil.prefsName,
                Context.MODE_MULTI_PROCESS);
        // A missing set reads as empty, so any MAC then gives false; matching is exact.
        Set<String> set = sp.getStringSet("MYDEVICEMACSET", new HashSet<String>());

        return set.contains(mac);
    }

    /**
     * 将显示了的scan结果Mac放入本地，以免重复显示
     */
    public static void addMacToSet (Context context,String mac,boolean isTest){
        SharedPreferences sp = context.getSharedPreferences(PrefsUtil.prefsName,
                Context.MODE_MULTI_PROCESS);
        // copy, so that the editor sees a changed value and writes it out
        Set<String> set = new HashSet<String>(sp.getStringSet("MYDEVICEMACSET", new HashSet<String>()));
        // A MAC that is already present leaves the set unchanged, but the set is still written
        // back and committed.
        if(!set.contains(mac)){
            set.add(mac);
        }

        SharedPreferences.Editor editor = sp.edit();

        editor.putStringSet("MYDEVICEMACSET", set);
        // commit blocks until the write finishes, and its result is ignored here.
        editor.commit();
    }

    public static boolean isBoundMac(Context context,String mac,boolean isTest){
        SharedPreferences sp = context.getSharedPreferences(PrefsUtil.prefsName,
                Context.MODE_MULTI_PROCESS);

        String bindedDeviceMac = sp.getString("BINDDEVICEMAC","");
        // A null MAC never matches; any other MAC must equal the stored BINDDEVICEMAC exactly,
        // case-sensitive.
        if(mac==null){
            return false;
        }
        return mac.contentEquals(bindedDeviceMac);
    }
}
