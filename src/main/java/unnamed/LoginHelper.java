/*
 * Signs in in two steps. The platform listener hands the platform's token and user id to
 * postThirdPartyLogin. When the server answers with "ret" of "0", saveSession stores its cookies
 * so that login() can fetch the profile with them. Every failure, error reply and cancel ends in
 * endSignIn, which shows a toast and posts the spinner event on the main thread. The instance
 * keeps the context for strings, toasts and cookie storage, the activity that starts the next
 * screen, and the application for its preferences and app prefix.
 */
package unnamed;

import Collector.ActivityCollector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.beans.UserInfoBean0608;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.HashMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import de.greenrobot.event.EventBus;

/**
 * Logs the user in for the login screens and the profile setup. loginWithPlatform signs in with a
 * ShareSDK platform ("1" QQ, "3" WeChat, "5" Facebook) and then with the server, using the
 * platform's token; a first login goes on to the profile setup (SetLeftOrRightHand), any other to
 * login(). login() reads the user's profile from the server into the preferences and opens the main
 * screen, closing the collected login and setup screens. When a platform sign-in ends without that,
 * event 68 with groupIndex 1 lets the login screen hide its spinner.
 */
public class LoginHelper {
    private Context context;
    private Activity activity;
    private MyApplication app;
    /**
     * Bound to the main looper, so anything endSignIn posts runs on the UI thread whatever thread
     * the callback came on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoginHelper(Context context, Activity activity, Application application) {
        this.context = context;
        this.activity = activity;
        // The cast throws ClassCastException unless the application object is the app's
        // MyApplication.
        this.app = (MyApplication) application;
    }

    public void loginWithPlatform(final Platform plat, final String type) {
        // A stored authorisation is dropped so that the user signs in afresh.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String expName = throwable.getClass().getSimpleName();
                // The exception is matched by its simple class name, so all three missing-client
                // or unsupported-share failures show the same translated message; any other error
                // shows its class name as the toast.
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    endSignIn(context.getString(R.string.no_wechat_app));
                } else {
                    endSignIn(expName);
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Read from the platform's stored data once authorisation has completed; these two
                // values are what identify the user to the server.
                final String token = platform.getDb().getToken();
                final String openId = platform.getDb().getUserId();
                // Facebook also sends the user's sex, icon and name.
                if (type.contentEquals("5") || type.contentEquals("6")) {
                    postThirdPartyLogin("https://api.example/APACS/APACSBadmintonLoginController/facebookLogin",
                            token, openId, type, platform.getDb().getUserGender(),
                            platform.getDb().getUserIcon(), platform.getDb().getUserName());
                } else {
                    // Other types pass "1" for sex, icon and name, but postThirdPartyLogin adds
                    // those three fields only for "5" and "6", so they are not sent.
                    postThirdPartyLogin("https://api.example/APACS/APACSBadmintonLoginController/qqLoginCallBack",
                            token, openId, type, "1", "1", "1");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                endSignIn(context.getString(R.string.ssdk_oks_cancel));
            }
        });
        // showUser(null) starts the authorisation, and its outcome arrives at the listener set
        // above, which is why the listener must be set before this call.
        plat.showUser(null);
    }

    /**
     * Platform callbacks may come on another thread, so the toast and the event go through the
     * main thread.
     */
    private void endSignIn(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // The event is posted whether or not there is a message, so a reply with no
                // errDesc still lets the spinner hide.
                EventBus.getDefault().post(new ListItemData("", 1, 68));
            }
        });
    }

    private void postThirdPartyLogin(String url, String token, String openId, String type,
                                     String sex, String icon, String name) {
        RequestParams params = new RequestParams();
        if (type.contentEquals("5") || type.contentEquals("6")) {
            params.addBodyParameter("sex", sex);
            params.addBodyParameter("userName", name);
            params.addBodyParameter("icon", icon);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("type", type);
        // These four fields describe the build to the server; apkFrom is the manifest channel, or
        // empty when there is none.
        params.addBodyParameter("oemType", app.appPrefix);
        params.addBodyParameter("systemVersion", "Android");
        params.addBodyParameter("appVersion", "3");
        params.addBodyParameter("apkFrom", NumberUtils.getApkFrom(context));
        // Final so that onSuccess can read the cookies this same client received with the reply.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                endSignIn(context.getString(R.string.onerror));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Gson gson = new Gson();
                // Success is decided by searching the raw reply text for "ret":"0" before any
                // parsing; any other reply is read as an InfoBean and its errDesc is shown.
                if (!info.result.contains("\"ret\":\"0\"")) {
                    endSignIn(gson.fromJson(info.result, InfoBean.class).errDesc);
                    return;
                }
                Toast.makeText(context, context.getString(R.string.login_succesing), Toast.LENGTH_SHORT).show();
                InfoBean0608 infoBean = gson.fromJson(info.result, InfoBean0608.class);
                // Cookies are stored before the first-login check because login() sets up its
                // client with ByteUtils.cookieStore, which saveSession assigns.
                saveSession(context, (DefaultHttpClient) httpUtils.getHttpClient());
                // For a first login no main screen opens here, so the event is posted to hide the
                // spinner before the setup screen starts, and the login screens are not closed.
                if ("1".equals(infoBean.getErrDesc().getIsFirstLogin())) {
                    EventBus.getDefault().post(new ListItemData("", 1, 68));
                    activity.startActivity(new Intent(activity, SetLeftOrRightHand.class));
                } else {
                    login();
                }
            }
        });
    }

    /**
     * Keeps the session cookies for the app's requests and for the next start, as WelcomeActivity
     * does: "uid" and "id" are also kept on their own. PhoneLogin keeps its session this way too.
     */
    public static void saveSession(Context context, DefaultHttpClient client) {
        // The client's live cookie store is shared through ByteUtils for later requests, and the
        // preferences copy is cleared first so that cookies from an earlier session do not remain.
        ByteUtils.cookieStore = client.getCookieStore();
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
        cookieStore.clear();
        for (Cookie cookie : client.getCookieStore().getCookies()) {
            cookieStore.addCookie(cookie);
            // Names are matched exactly; if two cookies share a name, the later one overwrites the
            // values stored from the earlier one.
            if (cookie.getName().contentEquals("uid")) {
                ByteUtils.uid = cookie.getValue();
            }
            if (cookie.getName().contentEquals("id")) {
                // The id cookie's value is kept in four places: the "token" and "myselfid"
                // preferences and two static fields.
                PrefsUtil.putString(context, "token", cookie.getValue());
                PrefsUtil.putString(context, "myselfid", cookie.getValue());
                MyApplication.deviceId = cookie.getValue();
                ByteUtils.myselfId = cookie.getValue();
            }
        }
    }

    /**
     * Depends on saveSession having run, because the request is authenticated only by the cookies
     * in ByteUtils.cookieStore.
     */
    public void login() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/MemberController/getUserInfo",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        endSignIn(context.getString(R.string.onerror));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (!info.result.contains("\"ret\":\"0\"")) {
                            endSignIn(new Gson().fromJson(info.result, InfoBean.class).errDesc);
                            return;
                        }
                        UserInfoBean0608 userInfo = new Gson().fromJson(info.result, UserInfoBean0608.class);
                        // The same preference keys as WelcomeActivity.saveUserInfo.
                        PrefsUtil.putString(app, "currentIcon", userInfo.getErrDesc().getIcon());
                        PrefsUtil.putString(app, "currentUsername", userInfo.getErrDesc().getUserName());
                        // Sex and weight texts that are not numbers are stored as 0, and the age
                        // is worked out from the birthday text by DateUtils.
                        PrefsUtil.putInt(app, "sex", NumberUtils.toInt(userInfo.getErrDesc().getSex()));
                        PrefsUtil.putInt(app, "age", DateUtils.getAge(userInfo.getErrDesc().getBirthday()));
                        PrefsUtil.putInt(app, "weight", NumberUtils.toInt(userInfo.getErrDesc().getWeight()));
                        EventBus.getDefault().post(new ListItemData("", 1, 68));
                        // MainActivity is started before finishAll closes the collected screens,
                        // so a new screen is already on its way when the login and setup screens
                        // go.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        ActivityCollector.finishAll();
                    }
                });
    }
}
