package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.SportMainBeansNew;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared state for the signed-in user (cookies, ids, folder) and its helpers for the
 * racket protocol, files, views and server text.
 * <p>
 * Racket frames start 0x5F 0x60, then the command byte and its data; the last byte of a frame is
 * its checksum, the low byte of the sum of all the bytes before it. Most frames are 20 bytes with
 * the checksum in [19] (5F 60 03 03 00 C5 is a 6-byte one, the firmware update command a 5-byte
 * one with the checksum in [4]). Values in the racket's frames are high byte first, as
 * PacketUtil.intToBytes writes the request fields: bytes 0x01 0x2C are 300, bytes 0x56 0xC2 0x10
 * 0x00 are 0x56C21000. The clock of the time sync (MainActivity.syncTime) is the exception: it
 * sends the first four bytes of longToBytes, which is low byte first so that those four carry
 * the time.
 */
public class ByteUtils {

    /** The session cookies of the signed-in user, sent with every request to the server. */
    public static CookieStore cookieStore = new BasicCookieStore();
    /** The signed-in user's id (the "id" cookie / the ID of the login reply). */
    public static String myselfId;
    /** The value of the server's "uid" cookie. */
    public static String uid;
    /** The app's folder under the storage root. */
    public static String appFolderName = "APACS";

    private static final Gson gson = new Gson();
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static long lastClickTime;

    // ---- racket frames ----

    /** The checksum of the given bytes: the low byte of their sum. 5F 60 03 03 00 gives 0xC5. */
    public static byte checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        return (byte) sum;
    }

    /** True when the last byte of the frame is the checksum of the bytes before it. */
    public static boolean verifyChecksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        return (byte) sum == frame[frame.length - 1];
    }

    /**
     * A frame of length bytes: 5F 60, then args, zeros up to the last byte, and the checksum in
     * the last byte. packData(new byte[]{3, 2}, 6) gives 5F 60 03 02 00 C4.
     */
    public static byte[] packData(byte[] args, int length) {
        byte[] frame = new byte[length];
        frame[0] = 0x5F;
        frame[1] = 0x60;
        System.arraycopy(args, 0, frame, 2, args.length);
        frame[length - 1] = checksum(java.util.Arrays.copyOf(frame, length - 1));
        return frame;
    }

    /** The 20-byte frame of a command with one value: 5F 60 command value, zeros, checksum. */
    public static byte[] buildCommand(byte command, byte value) {
        return packData(new byte[]{command, value}, 20);
    }

    /** A two-byte value, high byte first, unsigned: 0x01 0x2C gives 300, 0xFF 0xFF gives 65535. */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /** A two-byte value, high byte first, signed: 0xFF 0xFE gives -2. */
    public static int combineSigned(byte high, byte low) {
        return (short) bytesToInt(high, low);
    }

    /** A four-byte value, high byte first: 0x56 0xC2 0x10 0x00 gives 0x56C21000. */
    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
    }

    /** The bytes as one unsigned number, first byte highest: {0x96} gives 150. */
    public static int arrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** The eight bytes of a long, low byte first, so the first four carry a value below 2^32. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The bits of a byte as 0 or 1, index i holding bit i (value 1 << i): 0x21 gives [5] and [0] set. */
    public static byte[] toBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((b >> i) & 1);
        }
        return bits;
    }

    /** The bytes in hex, separated by spaces: "5F 60 03". */
    public static String toHexString(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(String.format("%02X", data[i]));
        }
        return text.toString();
    }

    /** Writes a frame to the debug log in hex. */
    public static void logBytes(byte[] data) {
        Logger.debug("ByteUtils", toHexString(data));
    }

    /** Nothing reads received frames back, so none is kept. */
    public static void cacheData(byte[] frame) {
    }

    /** Nothing is kept by cacheData, so there is nothing to drop. */
    public static void clearCache() {
    }

    /**
     * The play style from attack strokes (smashes, high clears) and defence strokes: -1 no
     * strokes, 0 attacking (no defence, or more attack than defence), 1 defending (no attack, or
     * attack below half the defence), 2 all-round. Attack 9 / defence 8 gives 0, 3 / 8 gives 1,
     * 5 / 8 gives 2.
     */
    public static int computeSportType(int attackNum, int defendNum) {
        if (attackNum + defendNum == 0) {
            return -1;
        } else if (attackNum == 0) {
            return 1;
        } else if (defendNum == 0) {
            return 0;
        } else if (attackNum > defendNum) {
            return 0;
        } else if (attackNum < defendNum * 0.5) {
            return 1;
        }
        return 2;
    }

    // ---- files, views, network ----

    /** The text of a file (UTF-8), or null when it cannot be read. */
    public static String readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return new String(readAll(in), Charset.forName("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes text (UTF-8) to a file, replacing it, and makes its folder if needed. */
    public static void writeFile(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A picture of a laid-out view, as drawn now. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The body of a GET request to url, or null when the request fails. */
    public static byte[] loadBytes(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                try {
                    return readAll(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture encoded in the bytes, or null when there are none or they are no picture. */
    public static Bitmap toBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** 0 without a connection, 1 on wifi, 2 on a mobile or other network. */
    public static int getNetworkType() {
        NetworkInfo info = NetworkUtils.activeNetwork(MyApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when this click comes less than interval ms after the last accepted one, so it should
     * be ignored; otherwise the click is accepted and its time kept.
     */
    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True for an 11-digit mainland China mobile number, e.g. "13812345678". */
    public static boolean isValidPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Server text with its \\uXXXX escapes turned into the characters they stand for:
     * "\\u4f60\\u597d" gives "你好".
     */
    public static String decode(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    // ---- day totals and strokes ----

    /** A day's totals from its table row, as kept in the day's main file. */
    public static SportMainBean toSportBean(MainTable table) {
        SportMainBean bean = new SportMainBean();
        bean.date = table.SportDate;
        bean.data.SportDate = table.SportDate;
        bean.data.SportDuration = table.SportDuration;
        bean.data.CarolineTotal = table.CarolineTotal;
        bean.data.MaxSpeed = table.MaxSpeed;
        bean.data.Session = table.Session;
        bean.data.TotalTimes = table.TotalTimes;
        bean.data.SportTypeAmount.SmashTimes = table.SmashTimes;
        bean.data.SportTypeAmount.ParryTimes = table.ParryTimes;
        bean.data.SportTypeAmount.PickTimes = table.PickTimes;
        bean.data.SportTypeAmount.EmptyTimes = table.EmptyTimes;
        bean.data.SportTypeAmount.HighFarTimes = table.HighFarTimes;
        bean.data.SportTypeAmount.DriveTimes = table.DriveTimes;
        bean.data.SportTypeAmount.CutTimes = table.CutTimes;
        return bean;
    }

    /** A day's totals for the daily-total upload, in the shape the sport-data download returns. */
    public static SportMainBeansNew.ErrDesc.SportData toMainData(MainTable table) {
        SportMainBeansNew.ErrDesc.SportData data = new SportMainBeansNew.ErrDesc.SportData();
        data.SportDate = table.SportDate;
        data.CarolineTotal = table.CarolineTotal;
        data.MaxSpeed = table.MaxSpeed;
        data.BattingTimes = table.TotalTimes;
        data.Session = table.Session;
        data.SportDuration = table.SportDuration;
        data.SmashSpeed = table.SmashSpeed;
        data.SportTypeAmount = toSportBean(table).data.SportTypeAmount;
        return data;
    }

    /** A day's table row as a record: its JSON text in UTF-8. */
    public static byte[] mainTableToRecord(MainTable table) {
        return gson.toJson(table).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The day totals of a record made by mainTableToRecord, the strokes split into attack
     * (smashes, high clears) and defence (blocks, drives, lifts, net shots); null when the record
     * is unreadable.
     */
    public static DayData recordToDayData(byte[] record) {
        MainTable table;
        try {
            table = gson.fromJson(new String(record, Charset.forName("UTF-8")), MainTable.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        if (table == null) {
            return null;
        }
        DayData day = new DayData();
        day.date = table.SportDate;
        try {
            day.dayInWeek = DateUtils.getDayOfWeek(table.SportDate, "yyyy-MM-dd");
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        day.shaQiuNum = NumberUtils.toInt(table.SmashTimes);
        day.gaoQiuNum = NumberUtils.toInt(table.HighFarTimes);
        day.cuoiuNum = NumberUtils.toInt(table.CutTimes);
        day.tiaoQiuNum = NumberUtils.toInt(table.PickTimes);
        day.pingChouNum = NumberUtils.toInt(table.DriveTimes);
        day.pingDangNum = NumberUtils.toInt(table.ParryTimes);
        day.attackNum = day.shaQiuNum + day.gaoQiuNum;
        day.defendNum = day.pingDangNum + day.pingChouNum + day.tiaoQiuNum + day.cuoiuNum;
        day.sportType = computeSportType(day.attackNum, day.defendNum);
        day.calorieNum = NumberUtils.toInt(table.CarolineTotal);
        day.maxSpeed = NumberUtils.toInt(table.MaxSpeed);
        day.sportTime = NumberUtils.toInt(table.SportDuration);
        return day;
    }

    /** A day's strokes from its table rows, in the rows' order, under the given date. */
    public static DetailDataBean toDetailDataBean(List<DetialTable> rows, String date) {
        DetailDataBean bean = new DetailDataBean();
        bean.Date = date;
        bean.Data = new ArrayList<Data>();
        for (DetialTable row : rows) {
            Data stroke = new Data();
            stroke.Time = row.Time;
            stroke.Force = row.Force;
            stroke.Radian = row.Radian;
            stroke.Speed = row.Speed;
            stroke.Type = row.Type;
            stroke.Subscript = row.Subscript;
            bean.Data.add(stroke);
        }
        return bean;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Closes a stream that may never have been opened; a failure to close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
