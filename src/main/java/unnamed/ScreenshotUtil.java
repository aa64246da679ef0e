/*
 * Renders the full content of a ScrollView into a bitmap, and writes bitmaps as PNG files under a
 * kulangxiaoyu folder on external storage. The save method returns the file's absolute path, or
 * null when the file cannot be opened for writing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {
    public static Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        int h = 0;
        // Adds up all the children's heights and paints each child's background with a fixed
        // color; the color change stays on the views after the capture.
        for(int i = 0; i<scrollView.getChildCount();i++){
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#2E5D65"));
        }
        Logger.debug("ContuineToTrainActivity",(scrollView.getChildCount())+"");
        // RGB_565 stores no alpha, so any area left unpainted would come out black.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(),h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static String saveBitmap(String bitName ,Bitmap bitmap){
        String path = Environment.getExternalStorageDirectory() + File.separator + "kulangxiaoyu" + File.separator;
        File fileImage = null;
        fileImage = new File(path+bitName+".png");
        File fileParent =  new File(path);
        try {
            if (!fileParent.exists()){
                fileParent.mkdirs();
            }
            fileImage.createNewFile();
        } catch (IOException e) {}

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileImage.getAbsolutePath();
    }
}
