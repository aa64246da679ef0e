/*
 * Shares a screenshot of a view through the OnekeyShare dialog and posts a share report.
 * shareViewAsImage renders the view with ByteUtils.captureView into a fixed file on external
 * storage. It then hands that path and the platform name to oks and shows the dialog. Last it
 * calls reportShare, which posts with the shared ByteUtils cookie store.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.coollang.apacs.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
    public static void reportShare() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        // Both callbacks are empty, so the outcome of the request is neither retried nor reported.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/SnsController/share",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                    }

                });
    }

    public static void shareViewAsImage(Context context, String sharePlatName, final OnekeyShare oks, View viewBitmap){
        //图片缓存路径
        String cachePath = Environment.getExternalStorageDirectory().toString();
        File rootPath = new File(cachePath+"/sportapp/image");
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        // Every share uses the same tmp.png path, so each call replaces the previous image. An
        // existing file is deleted here, and the FileOutputStream below creates it again.
        File bitmapFile = new File(rootPath.getAbsolutePath(),"tmp.png");
        if(bitmapFile.exists()){
            Logger.debug("dev", "file存在");
            bitmapFile.delete();//清理下缓存的文件
        }else{
            Logger.debug("dev", "file不存在");
            try {
                bitmapFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug("dev", "file创建失败"+e.toString());
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            Bitmap bmp = ByteUtils.captureView(viewBitmap);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);//90是压缩质量
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Checks only that the file exists, not that writing succeeded. reportShare runs as soon
        // as the dialog is shown, before the user finishes or cancels the share.
        if (bitmapFile.exists()) {
            oks.setImagePath(bitmapFile.getAbsolutePath());
            // 启动分享GUI
            oks.setPlatform(sharePlatName);
            oks.show(context.getApplicationContext());
            // share count +1
            reportShare();
        } else {
            ToastUtils.show(context, R.string.share_fail,
                    Toast.LENGTH_SHORT);
        }
    }
}
