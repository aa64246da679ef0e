/*
 * Sends form POST requests through one shared static HTTP client and turns the server's ret code
 * into callback calls or app-wide reactions. Both post methods point the client at
 * ByteUtils.cookieStore with a 20-second socket timeout, then classify the body by substring
 * search. ret 0 and -10011 go to onResult, and -10003 clears saved cookies, closes tracked
 * activities and restarts the app through restartApp. ret -3 shows the server's error text, and
 * anything else goes to onFailure; transport failures show a toast and call onFailure.
 */
package unnamed;

import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ErrorBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

public class RequestHelper {
    /**
     * Shared by every call, and each post reconfigures it before sending, so its settings are
     * process-wide rather than per request.
     */
    static HttpUtils httpUtils = new HttpUtils();
    /**
     * Holds the body of the most recent successful response from either method; each new response
     * overwrites it.
     */
    static String lastResponse;
    /**
     * The welcome activity is started before the process is killed, since in the other order
     * nothing would be left to relaunch. NEW_TASK is needed because the context is the
     * application, not an activity.
     */
    public static void restartApp() {
        Intent intent = new Intent(MyApplication.getInstance(), WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);

        // Notifies the analytics agent that the process is about to be killed.
        MobclickAgent.onKillProcess(MyApplication.getInstance());
        Process.killProcess(Process.myPid());
    }

    public static void showToast(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void postWithCallback(String url, RequestParams param, final ResultCallback callback) {
        final Gson gson = new Gson();
        // Read on every call, so a replaced ByteUtils.cookieStore takes effect on the next
        // request.
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.configSoTimeout(20 * 1000);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.info("======================", arg1 + ";" + arg0.toString());
                        showToast(R.string.onerror);//服务器故障
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        lastResponse = arg0.result;
                        Log.d("-----", "onSuccess" + lastResponse);

                        // Matching is on raw text, not parsed JSON: {"ret":"0",...} matches, but
                        // {"ret": "0"} with a space matches no pattern and falls through to
                        // onFailure.
                        if (lastResponse.contains("\"ret\":\"0\"")) {
                            callback.onResult(lastResponse);
                        } else if (lastResponse.contains("\"ret\":\"-10011\"")) {

                            // -10011 is delivered as a result, not an error, so the caller must
                            // inspect the body to tell it from ret 0.
                            callback.onResult(lastResponse);
                        } else if (lastResponse.contains("\"ret\":\"-10003\"")){
                            // Session expired: clears the cookies persisted in preferences, then
                            // finishes the current and previous activities before restartApp kills
                            // the process.
                            showToast(R.string.onLandingexpired);
                            new PreferencesCookieStore(MyApplication.getInstance()).clear();
                            // Casts whatever getCurrentActivity returns to MainActivity; a null
                            // result skips the finish.
                            MainActivity activity = (MainActivity) MyApplication.getInstance().getCurrentActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                            if (MyApplication.getInstance().previousActivity != null) {
                                MyApplication.getInstance().previousActivity.finish();
                                MyApplication.getInstance().previousActivity = null;
                            }
                            restartApp();


                        } else if (lastResponse.contains("\"ret\":\"-3\"")) {
                            // Only this branch parses the body; neither callback method runs, so
                            // the caller sees only the toast.
                            ErrorBean errorBean = gson.fromJson(lastResponse, ErrorBean.class);
                            Toast.makeText(MyApplication.getInstance(), errorBean.getErrDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other ret value, including a body with no ret field at all, is
                            // reported as a failure.
                            callback.onFailure();
                        }
                    }
                }
        );
    }

    /**
     * Same POST without form parameters and the same ret dispatch, except that a transport failure
     * also posts ListItemData("0", 0, 8) on the default event bus, and the expired branch finishes
     * the current activity only when it is a MainActivity.
     */
    public static void postSimple(String url, final ResultCallback callback) {
        final Gson gson = new Gson();

        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.configSoTimeout(20 * 1000);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showToast(R.string.onerror);//服务器故障
                        Log.d("-----", "onFailure"+arg1);
                        callback.onFailure();
                        EventBus.getDefault().post(new ListItemData("0", 0, 8));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        lastResponse = arg0.result;
                        Log.d("-----", "onSuccess" + lastResponse);

                        if (lastResponse.contains("\"ret\":\"0\"")) {

                            callback.onResult(lastResponse);
                        } else if (lastResponse.contains("\"ret\":\"-10003\"")) {
                            showToast(R.string.onLandingexpired);
                            new PreferencesCookieStore(MyApplication.getInstance()).clear();

                            if (MyApplication.getInstance().getCurrentActivity() instanceof MainActivity) {
                                ((MainActivity) MyApplication.getInstance().getCurrentActivity()).finish();
                            }
                            if (MyApplication.getInstance().previousActivity != null) {
                                MyApplication.getInstance().previousActivity.finish();
                                MyApplication.getInstance().previousActivity = null;
                            }

                            restartApp();
                        } else if (lastResponse.contains("\"ret\":\"-10011\"")) {

                            callback.onResult(lastResponse);
                        } else if (lastResponse.contains("\"ret\":\"-3\"")) {
                            ErrorBean errorBean = gson.fromJson(lastResponse, ErrorBean.class);
                            Toast.makeText(MyApplication.getInstance(), errorBean.getErrDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

}
