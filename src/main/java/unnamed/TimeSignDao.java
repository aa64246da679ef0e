/*
 * Stores and reads a timestamp string per user in the TimeSign table through one writable database
 * opened when the class loads. Every method keys rows on ByteUtils.myselfId as read at call time.
 * An update for a user without a row changes nothing, so that row must first be created with
 * insertTimeSign, and hasTimeSign tells whether one exists.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.kulangxiaoyu.app.MyApplication;

public class TimeSignDao {
    static SQLiteDatabase database = MyApplication.getInstance().dataBaseHelper.getWritableDatabase();

    /**
     * 把时间戳存到数据库里
     */
    public static void insertTimeSign(String timeSignString) {
        ContentValues values = new ContentValues();
        values.put("timesign", timeSignString);
        values.put("userid", ByteUtils.myselfId);
        // There is no uniqueness check, so inserting twice for the same user leaves two rows.
        database.insert("TimeSign", null, values);
    }

    /**
     * 当前用户的时间戳是否在表中
     *
     * @return
     */
    public static boolean hasTimeSign() {
        Cursor cursor = database.rawQuery("select * from TimeSign where  userid = ?", new String[]{ByteUtils.myselfId});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 查询当前用户的时间戳
     *
     * @return
     */
    public static String queryTimeSign() {
        Cursor cursor = database.rawQuery("select * from TimeSign where  userid = ?", new String[]{ByteUtils.myselfId});
        String timesign = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Walks every matching row and keeps the last value read, so with duplicate rows the
            // cursor's final row wins; with no rows, null is returned.
            do {
                timesign = cursor.getString(cursor.getColumnIndex("timesign"));
                Logger.debug("DeviceMac", "获取到的时间戳：" + timesign);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return timesign;
    }

    /**
     * 更新时间戳
     *
     * @param timesign
     */
    public static void updateTimeSign(String timesign) {
        ContentValues values = new ContentValues();
        values.put("timesign", timesign);
        values.put("userid", ByteUtils.myselfId);
        database.update("TimeSign", values, "userid = ?", new String[]{ByteUtils.myselfId});
    }
}
