/*
 * Parses a JSON server reply into InfoBean and shows a short Toast chosen by its ret code. Known
 * codes map to localized Error_text strings, and any other code shows the server's own errDesc
 * text. The application instance serves as the context, so no Activity is needed. Toast.makeText
 * still needs a thread with a Looper, normally the main thread.
 */
package unnamed;

import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

/**
 * 根据返回码以 Toast 提示错误信息
 */
public class ResponseErrorHandler {
    /**
     * One Gson instance is kept and reused for every call.
     */
    private static Gson gson = new Gson();

    public static void handleResponse(String result) {
        // The reply must parse to an object. If bean is null, or its ret is null, the switch below
        // throws a NullPointerException.
        InfoBean bean = gson.fromJson(result, InfoBean.class);
        // Codes are matched as exact strings, so "-10001" matches but " -10001" or "-10001.0"
        // falls through to default.
        switch (bean.ret) {
            // Code "0" also produces a Toast, using Error_text0.
            case "0":
                // Each case builds its message from the application's resources, so the text
                // follows the app's current locale.
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text0), Toast.LENGTH_SHORT).show();
                break;
            // Codes -10001 to -10010 map by their last digits: -10001 shows Error_text1 and -10010
            // shows Error_text10.
            case "-10001":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text1), Toast.LENGTH_SHORT).show();
                break;
            case "-10002":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text2), Toast.LENGTH_SHORT).show();
                break;
            case "-10003":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text3), Toast.LENGTH_SHORT).show();
                break;
            case "-10004":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text4), Toast.LENGTH_SHORT).show();
                break;
            case "-10005":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text5), Toast.LENGTH_SHORT).show();
                break;
            case "-10006":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text6), Toast.LENGTH_SHORT).show();
                break;
            case "-10007":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text7), Toast.LENGTH_SHORT).show();
                break;
            case "-10008":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text8), Toast.LENGTH_SHORT).show();
                break;
            case "-10009":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text9), Toast.LENGTH_SHORT).show();
                break;
            case "-10010":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text10), Toast.LENGTH_SHORT).show();
                break;
            case "-10011":
            // Two codes share one message: both -10011 and -11001 show Error_text11.
            case "-11001":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text11), Toast.LENGTH_SHORT).show();
                break;
            // Codes -10012 to -10015 continue the same pattern, ending at Error_text15.
            case "-10012":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text12), Toast.LENGTH_SHORT).show();
                break;
            case "-10013":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text13), Toast.LENGTH_SHORT).show();
                break;
            case "-10014":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text14), Toast.LENGTH_SHORT).show();
                break;
            case "-10015":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text15), Toast.LENGTH_SHORT).show();
                break;
            // The -200xx codes add 20 to their last digit: -20000 shows Error_text20 and -20006
            // shows Error_text26.
            case "-20000":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text20), Toast.LENGTH_SHORT).show();
                break;
            case "-20001":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text21), Toast.LENGTH_SHORT).show();
                break;
            case "-20002":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text22), Toast.LENGTH_SHORT).show();
                break;
            case "-20003":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text23), Toast.LENGTH_SHORT).show();
                break;
            case "-20004":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text24), Toast.LENGTH_SHORT).show();
                break;
            case "-20005":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text25), Toast.LENGTH_SHORT).show();
                break;
            case "-20006":
                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.Error_text26), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any code not listed above, including a positive one other than "0", shows
                // errDesc as the server sent it.
                Toast.makeText(MyApplication.getInstance(), bean.errDesc, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
