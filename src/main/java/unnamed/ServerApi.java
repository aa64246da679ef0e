/*
 * Wraps the app's calls to one backend as static methods that each build form parameters, send a
 * POST with a fresh xUtils HttpUtils, and report the outcome by posting a ListItemData to the
 * default EventBus instead of returning a value. In the three-argument form each event carries the
 * reply text or error message, a status that is 1 only on success and 0 or -1 otherwise, and a
 * number fixed per method so subscribers can tell requests apart. Success is mostly judged by
 * finding the text "ret":"0" in the raw reply. Most calls attach the shared ByteUtils.cookieStore,
 * which loginAccount replaces after a successful login, so those requests carry that login's
 * cookies. The static gson field is reassigned by several methods and read later inside their
 * callbacks. The abstract methods take a Handler rather than posting events and are left to
 * subclasses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.AccountControllBeans;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ServerApi {
    /**
     * One fixed path reused by every head-icon upload; uploadHeadIcon deletes and rewrites it on
     * each call, so it only ever holds the most recent compressed image.
     */
    private static final String imageCachePath = StoragePaths.appDir + "MyImgcache.jpg";
    /**
     * Assigned in uploadHeadIcon, loginAccount, checkPhoneRegistered, registerByEmail,
     * loadMyAccount and sendEmailCode, and read inside the response callbacks of uploadHeadIcon,
     * loginAccount, checkPhoneRegistered and loadMyAccount, so a callback parses with whichever
     * instance was stored last.
     */
    private static Gson gson;

    /**
     * 新闻列表数据
     */
    public static void loadNewsList() {
        // Sends no form parameters, only the shared cookies. Both outcomes post under number 30,
        // and a transport failure posts status 0 with the error message, the same status a server
        // refusal gets.
        new HttpUtils()
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/NewsController/getNewsList", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, 0, 30));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Success is a plain substring test on the raw body: {"ret":"0",...}
                        // matches, but a reply written with a space as "ret": "0", or with ret as
                        // the number 0, posts status 0. The same test recurs in most methods
                        // below.
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 30));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 30));
                    }
                });
    }

    /**
     * 上传头像
     */
    public static void uploadHeadIcon(Bitmap bm) {
        // The old cache file is removed first so the existence and length check after
        // saveCompressedBitmap reflects this call and not an earlier upload.
        File file = new File(imageCachePath);
        if (file.exists())
            file.delete();
        // saveCompressedBitmap deletes the file when writing fails, which is what lets the check
        // below catch a failed save.
        saveCompressedBitmap(bm, file);
        // A missing or empty file posts status -1 under number 25 and skips the request entirely,
        // so subscribers get the same number for this local failure as for a successful upload.
        if (!file.exists() || file.length() == 0) {
            Logger.debug("alder0608", "saveCompressedBitmap failed");
            EventBus.getDefault().post(new ListItemData("", -1, 25));
            return;
        }
        // The image is sent as a multipart file part named userfile.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userfile", file);
        HttpUtils httpUtils = new HttpUtils();
        // Stored in the static field because the success callback below reads gson when the reply
        // arrives.
        gson = new Gson();
        // Sets a 30000 ms socket timeout; no other call here configures one, so they keep the
        // HttpUtils default.
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .configSoTimeout(30000)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/MemberController/uploadUserHeadIcon", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload is only logged; no event is posted, so a subscriber
                        // waiting on number 25 receives nothing in this case.
                        Logger.debug("alder0608", "onFailure=" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "onSuccess=" + info.result);
                        // Parses into InfoBean and compares ret exactly, unlike the substring test
                        // used elsewhere; a null parse, as Gson returns for an empty body, is
                        // skipped, and any ret other than "0" also posts nothing.
                        InfoBean infoBean = gson.fromJson(info.result, InfoBean.class);
                        if (infoBean != null && infoBean.ret.contentEquals("0")) {
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 25));
                        }
                    }
                });
    }

    /**
     * 文件的压缩
     */
    public static void saveCompressedBitmap(Bitmap bitmap, File file) {
        try {
            // Creating the file here is best effort; a failure is only printed, and the
            // FileOutputStream below creates the file or fails on its own.
            file.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        // First pass at quality 80 goes into memory, so the size can be checked before anything
        // touches disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // lower the quality until the image fits into 50 KB, but never below 0
        while (baos.toByteArray().length / 1024 > 50 && quality > 0) {
            baos.reset();
            // quality is lowered before compress runs, so the retries go 70, 60 and so on down to
            // 0; a bitmap giving 120 KB at 80 and 45 KB at 60 is compressed twice more and written
            // at 60. Size is compared in whole KB by integer division, so the loop repeats only
            // from 52,224 bytes (51 × 1024) upward, and at quality 0 it stops and writes whatever
            // size resulted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality -= 10, baos);
        }
        FileOutputStream fos = null;
        try {
            // Writes the final buffer in one call; on any exception the partial file is deleted so
            // callers see it as missing, and the stream is closed in finally whether or not the
            // write succeeded.
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            ByteUtils.closeQuietly(fos);
        }
    }

    /**
     * 注册新账号：注册密码
     */
    public static void registerPassword(String password) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Only the password is sent, alongside the shared cookie store. Every outcome posts under
        // number 27, a number resetPasswordByCode also uses.
        params.addBodyParameter("pwd", password);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/MemberController/registerPwd", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure posts status 0 with the error text, so by status
                        // alone it cannot be told from a server refusal, which carries the reply
                        // body.
                        EventBus.getDefault().post(new ListItemData(msg, 0, 27));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 27));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 27));
                    }
                });
    }

    /**
     * 保存本人的一些信息
     */
    public static void saveUserInfo(String username, int hand, int sex, String height, String weight) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // hand and sex are sent as decimal strings, while height and weight pass through exactly
        // as given.
        params.addBodyParameter("sex", Integer.toString(sex));
        params.addBodyParameter("height", height);
        params.addBodyParameter("weight", weight);
        params.addBodyParameter("hand", Integer.toString(hand));
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/MemberController/SaveUserNew", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure is only logged; nothing is posted for number 26.
                        Logger.debug("alder0608", "onFailure=" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Only success posts an event; a reply without ret 0 is dropped, so a
                        // subscriber to number 26 hears about successes only.
                        if (info.result.contains("\"ret\":\"0\"")) {
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 26));
                        }
                    }
                });
    }

    /**
     * 更改密码
     */
    public static void changePassword(String oldPassword, String password) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The new password goes under pwd and the current one under oldPwd. Outcomes post under
        // number 32, with status 0 for both a transport failure and a server refusal.
        params.addBodyParameter("pwd", password);
        params.addBodyParameter("oldPwd", oldPassword);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/MemberController/changePwd", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, 0, 32));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 32));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 32));
                    }
                });
    }

    /**
     * 举报帖子
     */
    public static void reportPost(String postID, String reportID, final Context context) {
        new HttpUtils()
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/SnsController/reportPostBlack", new RequestParams() {{
                    addBodyParameter("postID", postID);
                    Logger.debug("alder0901", "reportID" + reportID);
                    addBodyParameter("reportID", reportID);
                }}, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder0901", "连接服务器失败" + msg);
                        // A transport failure posts -1 with an empty payload under 63; the error
                        // text only reaches the log.
                        EventBus.getDefault().post(new ListItemData("", -1, 63));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        Logger.debug("alder0901", "连接服务器成功" + res.result);
                        String string = res.result;
                        if (res.result.contains("\"ret\":\"0\"")) {
                            // On success a toast is shown through the context passed in, so that
                            // context must still be usable when the reply arrives; the body is
                            // then posted with status 1 under 63.
                            ToastUtils.show(context, context.getString(R.string.jubao_success), Toast.LENGTH_SHORT);
                            EventBus.getDefault().post(new ListItemData(string, 1, 63));
                        } else {
                            // A refusal posts an empty string rather than the body, so subscribers
                            // to 63 get no server message.
                            EventBus.getDefault().post(new ListItemData("", 0, 63));
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    public static void resetPasswordByCode(String PhoneNumber, String PhoneCode, String PassWord) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", PhoneNumber);
        params.addBodyParameter("pwd", PassWord);
        params.addBodyParameter("code", PhoneCode);
        // zone is fixed at 86 and sdkVersion at 2 whatever phone number is given; oemType comes
        // from the application's appPrefix.
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
        params.addBodyParameter("sdkVersion", "2");
        // Unlike most calls here, this one does not configure ByteUtils.cookieStore. Results post
        // under 27, shared with registerPassword, with status 0 for both transport failure and
        // refusal.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLoginController/getPwdByPhoneCode", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                EventBus.getDefault().post(new ListItemData(msg, 0, 27));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (info.result.contains("\"ret\":\"0\""))
                    EventBus.getDefault().post(new ListItemData(info.result, 1, 27));
                else
                    EventBus.getDefault().post(new ListItemData(info.result, 0, 27));

            }
        });
    }

    /**
     * 用于登陆过程中
     */
    public static void loginAccount(final String Account, final String PassWord, String type, final Context context) {
        // Kept final so the success callback can read cookies back from this same client after the
        // login reply has set them.
        final HttpUtils httpUtils = new HttpUtils();
        // Assigned to the static field because the success callback parses the reply with it.
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", Account);
        params.addBodyParameter("pwd", PassWord);
        params.addBodyParameter("type", type);
        // Sent without the shared cookie store; the cookies this client collects become the new
        // shared store on success.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLoginController/accountLogin", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure posts -1 under 28, while a server refusal below posts 0 with
                // the body.
                EventBus.getDefault().post(new ListItemData(msg, -1, 28));
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                Logger.debug("alder0608", "成功");
                if (res.result.contains("\"ret\":\"0\"")) {
                    // Parsed only after the substring check passes; getErrDesc().getID() is used
                    // four times below, so a success reply must carry errDesc with an ID.
                    InfoBean0608 infoBean = gson.fromJson(res.result, InfoBean0608.class);
                    HttpClient httpClient = httpUtils.getHttpClient();
                    // The cast relies on HttpUtils being backed by a DefaultHttpClient, whose
                    // cookie store now holds whatever the login reply set.
                    DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
                    // Replacing ByteUtils.cookieStore here is what makes every later call that
                    // passes it to configCookieStore send this login's cookies.
                    ByteUtils.cookieStore = defaultHttpClient.getCookieStore();
                    List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
                    PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(context);
                    // The persisted copy is cleared first so cookies from an earlier login do not
                    // remain alongside the new ones.
                    preferencesCookieStore.clear();
                    for (Cookie cookie : cookies) {
                        preferencesCookieStore.addCookie(cookie);
                        // If several cookies are named uid the last one in the list wins; if none
                        // is, ByteUtils.uid keeps its previous value.
                        if (cookie.getName().contentEquals("uid"))
                            ByteUtils.uid = cookie.getValue();
                    }

                    // The same ID is written to four places: the token and myselfid preferences,
                    // MyApplication.deviceId and ByteUtils.myselfId. The event is posted only
                    // after all four are set, so a subscriber to 28 can read them.
                    PrefsUtil.putString(context, "token", infoBean.getErrDesc().getID());
                    PrefsUtil.putString(context, "myselfid", infoBean.getErrDesc().getID());
                    MyApplication.deviceId = infoBean.getErrDesc().getID();
                    ByteUtils.myselfId = infoBean.getErrDesc().getID();
                    EventBus.getDefault().post(new ListItemData(res.result, 1, 28));
                } else {
                    EventBus.getDefault().post(new ListItemData(res.result, 0, 28));
                }
            }
        });
    }

    /**
     * 完成课程
     *
     * @param classID  课程的ID
     * @param duration 时间
     * @param date     日期
     * @param speed    最大速度
     * @param violate  数据
     */
    public static void submitClassResult(String classID, String amount, String duration, String date, String speed, String violate) {
        new Gson();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Every value is sent as the string given; violate is sent under detail and speed under
        // maxSpeed. Outcomes post under 54.
        params.addBodyParameter("classID", classID);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("duration", duration);
        params.addBodyParameter("date", date);
        params.addBodyParameter("detail", violate);
        params.addBodyParameter("maxSpeed", speed);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/doneClass", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure posts -1 with an empty payload; success and refusal
                        // both carry the reply body.
                        EventBus.getDefault().post(new ListItemData("", -1, 54));
                        Logger.debug("MyHttpUtils", "连接服务器失败" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (info.result.contains("\"ret\":\"0\"")) {
                            Logger.debug("MyHttpUtils", "连接服务器成功" + result);
                            EventBus.getDefault().post(new ListItemData(result, 1, 54));
                        } else {
                            Logger.debug("MyHttpUtils", "连接服务器成功" + result);
                            EventBus.getDefault().post(new ListItemData(result, 0, 54));
                        }
                    }
                });
    }

    /**
     * 完成单项训练
     *
     * @param targetAmount 目标数
     * @param duration     所用时间
     * @param date         日期
     * @param speed        最大速度
     * @param detailJSON   详情
     */
    public static void submitSingleTrainResult(String typeID, String targetAmount, String amount, String duration, String date, String speed, String detailJSON) {
        new Gson();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Same shape as submitClassResult but keyed by typeID and with targetAmount; detailJSON
        // goes under detail. Outcomes post under 53, with -1 and an empty payload on transport
        // failure.
        params.addBodyParameter("typeID", typeID);
        params.addBodyParameter("targetAmount", targetAmount);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("duration", duration);
        params.addBodyParameter("date", date);
        params.addBodyParameter("detail", detailJSON);
        params.addBodyParameter("maxSpeed", speed);

        httpUtils.configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/doneSingleTrain", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData("", -1, 53));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(result, 1, 53));
                        else
                            EventBus.getDefault().post(new ListItemData(result, 0, 53));
                    }
                });
    }

    /**
     * 添加训练计划
     *
     * @param trainID     课号
     */
    public static void addTrainPlan(String trainID, final HashMap<Integer, Integer> WeekMap) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Logger.debug("alder0901", "week=" + DateUtils.mapToString(WeekMap));
        // The week map is flattened into one string by DateUtils.mapToString and sent as week; the
        // same conversion is repeated for the log and for the success event.
        params.addBodyParameter("week", DateUtils.mapToString(WeekMap));
        params.addBodyParameter("trainID", trainID);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/addPlan", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure posts -1 with the error text under 55.
                        EventBus.getDefault().post(new ListItemData(msg, -1, 55));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "获取课程详情数据" + info.result);
                        // On success the four-argument ListItemData also carries the week string,
                        // recomputed from WeekMap when the reply arrives, so any change the caller
                        // makes to the map before then shows up in the event; a refusal posts the
                        // plain three-argument form.
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, DateUtils.mapToString(WeekMap), 1, 55));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 55));
                    }
                });
    }

    /**
     * 直播列表数据
     */
    public static void loadLiveStreamList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Always asks for page 1; callers have no way to request another page.
        params.addBodyParameter("page", "1");
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLiveController/getLiveStreamList", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On transport failure a reply is synthesized: an InfoBean with ret -1 and
                        // the localized onerror text, serialized to JSON, so subscribers to 33 can
                        // parse a failure the same way as a server error body.
                        InfoBean bean = new InfoBean();
                        bean.ret = "-1";
                        bean.errDesc = MyApplication.getInstance().getString(R.string.onerror);
                        EventBus.getDefault().post(new ListItemData(new Gson().toJson(bean), 0, 33));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 33));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 33));
                    }
                });
    }

    /**
     * 检测当前号码是否注册过
     */
    public static void checkPhoneRegistered(String phoneNumber) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        gson = new Gson();
        params.addBodyParameter("phone", phoneNumber);
        httpUtils
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLoginController/checkPhoneRegistered", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, -1, 37));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "请求成功" + info.result);
                        // The outcome is read the other way round from most methods: status 1 is
                        // posted only when the parsed ret contains -10011, and any other ret,
                        // including "0", posts 0. For example ret "-10011" gives 1 and ret "0"
                        // gives 0.
                        InfoBean infoBean = gson.fromJson(info.result, InfoBean.class);
                        if (infoBean.ret.contains("-10011")) {
                            Logger.debug("alder0608", "-10011");
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 37));
                        } else {
                            Logger.debug("alder0608", "!-10011");
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 37));
                        }
                    }
                });
    }

    /**
     * 根据E-mail注册
     *
     * @param userAccount 注册邮箱用户名
     * @param pwd         注册密码
     */
    public static void registerByEmail(String userAccount, String pwd) {
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        // The account goes under useraccount with pwd, and no cookie store is configured. Outcomes
        // post under 42, with -1 for a transport failure.
        params.addBodyParameter("useraccount", userAccount);
        params.addBodyParameter("pwd", pwd);
        httpUtils
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLoginController/emailRegister", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, -1, 42));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "英文注册成功" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 42));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 42));
                    }
                });
    }

    /**
     * 绑定账号 zone: String(区域代码―比如中国+86)
     *
     * @param phone 手机号
     * @param code  验证码
     * @param pwd   密码
     */
    public static void bindPhone(String phone, String code, String pwd) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // zone 86 and sdkVersion 2 are fixed as in resetPasswordByCode, but here the shared
        // cookies are attached. Outcomes post under 31, with status 0 for both transport failure
        // and refusal.
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pwd", pwd);
        params.addBodyParameter("sdkVersion", "2");
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/AccountMngController/bindPhone", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, 0, 31));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 31));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 31));
                    }
                });
    }

    /**
     * 帐号管理
     */
    public static void loadMyAccount() {
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/AccountMngController/getMyAccount", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure posts -1 with the error text under 39.
                        EventBus.getDefault().post(new ListItemData(msg, -1, 39));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "请求成功" + info.result);
                        if (info.result.contains("\"ret\":\"0\"")) {
                            // The body is parsed into AccountControllBeans, yet the event carries
                            // the raw string, so subscribers to 39 parse it themselves.
                            AccountControllBeans accountControllBeans = gson.fromJson(info.result, AccountControllBeans.class);
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 39));
                        } else {
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 39));
                        }
                    }
                });
    }

    /**
     * 发送邮箱验证码
     */
    public static void sendEmailCode(final String useraccount) {
        // Endpoint and language come from two independent application flags: isRussia selects the
        // Russia-specific URL, and isIndonesia sets lang to indonesia, otherwise english. With
        // both flags false the plain endpoint gets lang english.
        String urlPath = MyApplication.getInstance().isRussia ? "https://api.sportsapp.example/AccountUserManagerController/getRussiaMyEmailCode"
                : "https://api.sportsapp.example/AccountUserManagerController/getMyEmailCode";
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", useraccount);
        params.addBodyParameter("lang", MyApplication.getInstance().isIndonesia ? "indonesia" : "english");
        // No cookie store is configured here; outcomes post under 41, with -1 for a transport
        // failure.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                urlPath,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, -1, 41));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "英文验证吗请求成功" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 41));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 41));
                    }
                });
    }

    /**
     * 下载课程的视频
     */
    public static void downloadClassVideo(String classPath, final String folder, final String classId) {
        // The file is saved as appDir + vedio/<folder>/class/<classId>.mp4; the vedio spelling is
        // part of the path, so code reading these files has to use the same one. All events post
        // under 46.
        new HttpUtils().download(classPath, StoragePaths.appDir + "vedio/" + folder + "/class/" + classId + ".mp4"
                , new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        Logger.debug("alder0901", "开onStart下载" + classId);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress events use the five-argument ListItemData with the class ID as
                        // an int, the total and current byte counts and 0; Integer.parseInt means
                        // classId must be a plain decimal integer or every progress callback
                        // throws NumberFormatException.
                        EventBus.getDefault().post(new ListItemData(Integer.parseInt(classId), total, current,0, 46));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> res) {
                        // Completion carries the literal string success with status 1; the
                        // downloaded file from res is not passed on.
                        EventBus.getDefault().post(new ListItemData("success", 1, 46));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder0901", "onFailure" + msg);
                        // A failed download posts -1 with an empty payload; the error text only
                        // reaches the log.
                        EventBus.getDefault().post(new ListItemData("", -1, 46));
                    }


                });
    }


    /**
     * 获取训练主页数据
     */
    public static void loadMainTrainData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getMainTrain", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder0608", "获取训练主页数据" + msg);
                        EventBus.getDefault().post(new ListItemData(msg, -1, 44));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "获取训练主页数据" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 44));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 44));
                    }
                });
    }

    /**
     * 获取训练详情
     *
     * @param trainId ID
     */
    public static void loadTrainDetail(String trainId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The train ID is sent under the key ID; outcomes post under 45.
        params.addBodyParameter("ID", trainId);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getTrainDetail", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, -1, 45));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "获取训练详情数据" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 45));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 45));
                    }
                });
    }

    /**
     * 下载训练的视频 classId-->id
     *
     * @param url     下载地址
     * @param classId 课程id
     * @param id      视频id
     */
    public static void downloadTrainVideo(String url, final String classId, final String id) {
        // The file is saved as appDir + vedio/<classId>/video/<id>.mp4; all events post under 59.
        new HttpUtils().download(url, StoragePaths.appDir + "vedio/" + classId + "/video/" + id + ".mp4"
                , new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        // Unlike downloadClassVideo, the start posts an event here: status 0 with
                        // an empty payload, so a subscriber to 59 sees 0 at the start and not only
                        // on failure.
                        EventBus.getDefault().post(new ListItemData("", 0, 59));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress uses the five-argument form with -2 where downloadClassVideo
                        // passes 0; id must parse as a decimal int for the same reason as classId
                        // there.
                        EventBus.getDefault().post(new ListItemData(Integer.parseInt(id), total, current,-2, 59));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> res) {
                        EventBus.getDefault().post(new ListItemData("success", 1, 59));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData("", -1, 59));
                    }
                });
    }

    /**
     * 获取设置计划
     */
    public static void loadPlan() {
        HttpUtils httpUtils = new HttpUtils();
        // A cookie-only request with no form parameters; outcomes post under 57, with -1 and the
        // error text on transport failure.
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getPlan", new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder0608", "获取设置计划失败=" + msg);
                        EventBus.getDefault().post(new ListItemData(msg, -1, 57));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "获取设置计划成功=" + info.result);
                        if (info.result.contains("\"ret\":\"0\"")) {
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 57));
                        } else {
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 57));
                        }
                    }
                });
    }

    /**
     * 获取课程详情
     *
     * @param classId 课程id
     */
    public static void loadClassDetail(String classId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the same ID key as loadTrainDetail but goes to the class endpoint; outcomes post
        // under 47.
        params.addBodyParameter("ID", classId);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getClass", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItemData(msg, -1, 47));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "获取课程详情数据" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 47));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 47));
                    }
                });
    }

    /**
     * 删除计划
     */
    public static void deletePlan() {
        TrainingTable mTrainingTable = new TrainingTable();
        // The plan to delete comes from the local database, not from the caller: the new
        // TrainingTable only supplies its class to selectOfTrain, and the returned row's planID
        // becomes the parameter, so a null result would throw at getPlanID.
        mTrainingTable = (TrainingTable) DataBaseUtils.selectOfTrain(mTrainingTable.getClass());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("planID", mTrainingTable.getPlanID());
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/deletePlan", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder0608", "测试shibai=" + msg);
                        // Outcomes post under 56, with -1 and the error text on transport failure.
                        EventBus.getDefault().post(new ListItemData(msg, -1, 56));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder0608", "测试成功=" + info.result);
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(info.result, 1, 56));
                        else
                            EventBus.getDefault().post(new ListItemData(info.result, 0, 56));
                    }
                });
    }


    /**
     * 获取训练历史详细
     */
    public static void loadTrainHistoryDetail(String id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Outcomes post under 51; both a transport failure (-1) and a refusal (0) post an empty
        // payload, so only a success carries the body.
        params.addBodyParameter("ID", id);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getTrainHistoryDetailByID", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("MyHttpUtils", "连接服务器失败" + msg);
                        EventBus.getDefault().post(new ListItemData("", -1, 51));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (info.result.contains("\"ret\":\"0\"")) {
                            Logger.debug("MyHttpUtils", "连接服务器成功" + result);
                            EventBus.getDefault().post(new ListItemData(result, 1, 51));
                        } else {
                            Logger.debug("MyHttpUtils", "连接服务器--" + result);
                            EventBus.getDefault().post(new ListItemData("", 0, 51));
                        }
                    }
                });
    }

    /**
     * 训练历史的一些数据
     *
     * @param page 页数
     */
    public static void loadTrainHistory(String page) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // page is passed through as a string. Outcomes post under 52, with an empty payload for
        // both kinds of failure.
        params.addBodyParameter("page", page);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/Badminton/TrainController/getTrainHistory", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("MyHttpUtils", "连接服务器失败" + msg);
                        EventBus.getDefault().post(new ListItemData("", -1, 52));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (info.result.contains("\"ret\":\"0\""))
                            EventBus.getDefault().post(new ListItemData(result, 1, 52));
                        else
                            EventBus.getDefault().post(new ListItemData("", 0, 52));
                    }
                });
    }

    /**
     * 删除帖子
     */
    public static void deleteMyPost(String ID) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The post's ID goes under the key ID; outcomes post under 62, with an empty payload
        // unless the delete succeeds.
        params.addBodyParameter("ID", ID);
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/SnsController/delMyPost", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("MyHttpUtils", "连接服务器失败" + msg);
                        EventBus.getDefault().post(new ListItemData("", -1, 62));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (info.result.contains("\"ret\":\"0\"")) {
                            Logger.debug("MyHttpUtils", "连接服务器成功" + result);
                            EventBus.getDefault().post(new ListItemData(result, 1, 62));
                        } else {
                            EventBus.getDefault().post(new ListItemData("", 0, 62));
                        }
                    }
                });
    }

    /**
     * 记录点击次数 不需要捕捉错误信息
     */
    public static void recordViewTimes(String id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        // Both callbacks only log, so nothing is posted and the caller never learns the outcome.
        httpUtils
                .configCookieStore(ByteUtils.cookieStore)
                .send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLiveController/viewTimes", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug("alder", "连接服务器失败" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Logger.debug("alder", "连接服务器成功" + info.result);
                    }
                });
    }

    /**
     * 获取订单列表
     *
     * @param resultHandler
     */
    public abstract void getOrders(Handler resultHandler);

    /**
     * 获取订单的详细信息
     *
     * @param ID
     * @param resultHandler
     */
    public abstract void getOrderDetail(String ID, Handler resultHandler);

    /**
     * 提交奖品兑换
     *
     * @param userPrizeID
     * @param addressID
     * @param resultHandler
     */
    public abstract void exchangePrize(String userPrizeID, String addressID, Handler resultHandler);

    /**
     * 添加收件人信息
     *
     * @param address
     * @param name
     * @param phone
     * @param resultHandler
     */
    public abstract void addAddress(String address, String name, String phone, Handler resultHandler);

    /**
     * 保存用户信息
     *
     * @param userName
     * @param img
     * @param sex
     * @param birthday
     * @param height
     * @param weight
     * @param bodyWeight
     * @param arm
     * @param userID
     * @param molecular
     * @param instrument
     */
    public abstract void saveUserInfo(String userName, String img, String sex, String birthday, String height, String weight, String bodyWeight, String arm, String userID, String molecular, String instrument, Handler resultHandler);

    /**
     * 获取收件人信息
     *
     * @param resultHandler
     */
    public abstract void getAddress(Handler resultHandler);

    /**
     * 修改收件人信息
     *
     * @param addressID
     * @param address
     * @param name
     * @param resultHandler
     */
    public abstract void updateAddress(String addressID, String address, String name, Handler resultHandler);

    /**
     * 签到
     *
     * @param resultHandler
     */
    public abstract void signIn(Handler resultHandler);

    /**
     * 获取当前登录用户信息
     *
     * @param resultHandler
     */
    public abstract void getUserInfo(Handler resultHandler);
}
