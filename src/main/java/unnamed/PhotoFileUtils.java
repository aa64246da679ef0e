/*
 * Writes a Bitmap as a JPEG into StoragePaths.appDir and copies a file into a directory under its
 * own name. Also resets the day's break-point state by zeroing a per-device preference counter and
 * deleting that day's .appdata file. Errors are printed, not thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.kulangxiaoyu.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFileUtils {

    public static File saveBitmap(String filePicName, Bitmap bitmap) {
        File file = new File(StoragePaths.appDir, filePicName);
        // An existing file is deleted before writing. Otherwise the parent directories are created
        // so the output stream can open.
        if (file.exists()) {
            file.delete();
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Compresses as JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Logger.debug("photo", "=====存储成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void clearBreakPointState(Context context) {
        String fileName = DateUtils.getDateString();
        // The path is joined by string concatenation, so dataDir must end with a separator for the
        // file to land inside it.
        File file = new File(StoragePaths.dataDir + fileName + ".appdata");
        MyApplication.getInstance();
        // The key combines the device id with a fixed suffix, so each device keeps its own
        // counter.
        PrefsUtil.putInt(context, MyApplication.deviceId + "_BREAK_POINT_NUM", 0);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void copyFileInto(File src, File dties) {
        try {
            FileInputStream fis = new FileInputStream(src);
            try {
                // The copy keeps src's name inside the directory dties. The nested finally blocks
                // close the output stream first and then the input stream.
                FileOutputStream fos = new FileOutputStream(dties + "/" + src.getName());
                try {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = fis.read(buffer)) != -1) {// 循环从输入流读取
                        // buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                } finally {
                    fos.close();
                }
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
