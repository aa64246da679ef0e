/*
 * Shows one day's badminton hits split into play sessions, with scores, and lets the user step
 * through other dates. Raw per-hit records for a date come from one of three places: a cached JSON
 * file in the data directory, a server request when no BLE sender exists, or a download from the
 * device over BLE. For the device path, loadDay sends a request packet, parsePacket appends each
 * 0x05 record to detailData, and a 0x22 packet calls refreshData, which saves and uploads the
 * records. refreshView then re-runs loadDetail, which cuts the hits into ChangCiData sessions,
 * scores them, uploads them and rebinds the list. Shared fields such as currentDate, detailData,
 * needsClear and noDataFlag carry state between these asynchronous steps.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.ChangCiUpLoadBean;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetDetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.CalorieCalculator;
import unnamed.ChangCiAdapter;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import unnamed.DatePopupWindow;
import unnamed.NetworkUtils;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.StoragePaths;

/**
 * Acts as the click handler for its own buttons, the dismiss listener for the date popup and the
 * BLE broadcast listener; the listener role is attached in onResume only when a sender exists.
 */
public class ChangciHistoryRecordsActivity extends Activity implements View.OnClickListener,
        PopupWindow.OnDismissListener, BaseBleDevice.BroadcastListener {
    private CountView countView;
    private Context context;
    private DatePopupWindow datePopup;
    private TextView dateText;
    private ImageButton backArrow;
    private ChangCiAdapter sessionAdapter;
    private RefreshListView sessionList;
    private ImageView helpIcon;
    private Gson gson;
    private MyApplication app;
    /**
     * Per-hit records for the shown date. File reads, server replies and device packets all
     * replace or fill this field, and loadDetail reads it.
     */
    private DetailDataBean detailData;
    /**
     * Sessions built from detailData by the latest loadDetail call; list positions map into its
     * dataList.
     */
    private ChangCiBean sessionBean;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private RelativeLayout dateLayout;
    private String helpHtml;
    private PopupWindow helpPopup;
    /**
     * Index into dateList for the date on screen; the arrow buttons move it and wrap at both ends.
     */
    private int dateIndex;
    /**
     * File names passed in by the caller; each holds a date followed by the suffix
     * "main.coollang".
     */
    private ArrayList<String> dateList;
    private String currentDate;
    private String pickedDate;
    /**
     * True until the first window-focus callback, which starts the first load.
     */
    private boolean firstFocus;
    /**
     * Count of 0x05 records received in the current download; refreshData resets it to zero.
     */
    int packetCount = 0;
    /**
     * Set once refreshData has reordered and saved a download, so loadDetail does not reorder the
     * same data again.
     */
    private boolean detailUploaded;
    /**
     * Per-day summaries from the application; loadDay finds the requested date here to get the
     * device day index and the expected hit total.
     */
    List<SportMainBean> sportList = new ArrayList<>();
    private LoadingStateView loadingView;
    private int sportMode;
    /**
     * Alternates on each valid 0x22 packet, so only the first, third, fifth and so on trigger
     * refreshData.
     */
    private boolean toggleFlag;
    /**
     * Number of sessions that loadDetail kept, meaning sessions longer than 300 in time units; it
     * is shown in countView.
     */
    private int validSessions;
    /**
     * Sum of the six stroke counts for the requested day, used as the denominator of the progress
     * text.
     */
    private int totalHits;
    private int spareCount = 0;
    private TextView countText;
    /**
     * When true, the next parsed packet clears detailData first, so a new download does not append
     * to old records.
     */
    private boolean needsClear;
    /**
     * Once set, loadDetail stops asking the device for a day that has already reported no data.
     */
    private boolean noDataFlag;

    /**
     * Starts with the flags ready for a fresh download: clear on first packet, the first 0x22
     * packet triggers saving, first focus pending, and nothing saved or marked empty yet.
     */
    public ChangciHistoryRecordsActivity() {
        needsClear = true;
        toggleFlag = true;
        firstFocus = true;
        detailUploaded = false;
        noDataFlag = false;
    }

    /**
     * Limits a score to 40 to 100. For example, 125 becomes 100, and Integer.MIN_VALUE becomes 40.
     */
    private int clampGoal(int goal) {
        if (goal < 40) {
            goal = 40;
        } else if (goal > 100) {
            goal = 100;
        }
        return goal;
    }

    /**
     * Picks a playing-style label from stroke shares of battingTimes. The list always has six
     * entries, so attackRatio is the sum of the smash and clear shares, and defenseRatio is the
     * rest. For example, 40 smashes and 25 clears out of 100 hits give 0.65, which returns
     * huipai_jingong.
     */
    private String styleName(ChangCiData data) {
        List<Float> list = new ArrayList<>();
        list.add((float) data.pingchouNum / (float) data.battingTimes);
        list.add((float) data.tiaoqiuNum / (float) data.battingTimes);
        list.add((float) data.cuoqiuNum / (float) data.battingTimes);
        list.add((float) data.pingdangNum / (float) data.battingTimes);
        list.add((float) data.koushaNum / (float) data.battingTimes);
        list.add((float) data.gaoyuanNum / (float) data.battingTimes);
        float attackRatio = 0.0F;
        float defenseRatio;
        if (list.size() == 6) {
            // Smash and clear shares count as attacking strokes
            for (int j = 4; j <= 5; j++) {
                attackRatio += list.get(j);
            }
            defenseRatio = 1.0F - attackRatio;
        } else {
            defenseRatio = 0.0F;
        }
        // The attack test runs before the defense test. A share of 0.6 or more on either side
        // wins, and anything in between falls through to huipai_gongshou.
        if (attackRatio >= 0.6F) {
            return getString(R.string.huipai_jingong);
        }
        if (defenseRatio >= 0.6F) {
            return getString(R.string.huipai_fangshou);
        }
        return getString(R.string.huipai_gongshou);
    }

    /**
     * Runs the fade_out animation on the view and dismisses the popup only when the animation
     * ends, so the window stays until the fade finishes.
     */
    private void fadeDismiss(View view, final PopupWindow popupWindow) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
        view.startAnimation(fadeOut);
    }

    /**
     * Uploads a day's sessions as one JSON array. Each ChangCiData is turned into a
     * ChangCiUpLoadBean of strings, with styleName supplying Style, and the beans are joined with
     * commas and wrapped in brackets.
     */
    private void uploadSessions(ChangCiBean sessionBean) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        String s = "";
        String date = sessionBean.date;
        // Past dates go up only while they are missing from the stored set. Today's date is sent
        // on every call because its sessions can still grow.
        if (DateUtils.isToday(date) || !PrefsUtil.isMacInSet(context, date, false)) {
            for (int i = 0; i < sessionBean.dataList.size(); i++) {
                ChangCiUpLoadBean bean = new ChangCiUpLoadBean();
                ChangCiData data = sessionBean.dataList.get(i);
                bean.BattingTimes = data.battingTimes + "";
                bean.StartTime = data.startTime + "";
                bean.ComplexScore = data.goal + "";
                bean.Confrontation = data.confrontationGoal + "";
                bean.Duration = data.duration + "";
                bean.Endurance = data.enduranceGoal + "";
                bean.Explosive = data.explosiveGoal + "";
                bean.MaxSpeed = data.maxSpeed + "";
                bean.Reaction = data.reactionGoal + "";
                bean.Style = styleName(data);
                // A comma is added after every bean except the last, so the result is valid JSON
                // once it is wrapped in brackets.
                s = i != sessionBean.dataList.size() - 1
                        ? s + gson.toJson(bean) + ","
                        : s + gson.toJson(bean);
            }
            params.addBodyParameter("bin/Data", "[" + s + "]");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://appserv.sportdata.example/SportTimesController/addSportTimes", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String info) {
                            LogUtils.i("\u4e0a\u4f20\u5931\u8d25" + e.toString());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Records the date only after a successful response, so a failed
                            // upload of a past day is tried again on the next load.
                            LogUtils.i("\u4e0a\u4f20\u6210\u529f" + responseInfo.toString());
                            PrefsUtil.addMacToSet(context, date, false);
                        }
                    });
        }
    }

    /**
     * Makes one pass over the hits and swaps any neighbour pair whose later time is not greater
     * than the earlier one. A single pass moves a value forward only one step: times 10, 5, 7
     * become 5, 7, 10, but 3, 2, 1 become 2, 1, 3.
     */
    private void fixTimestamps(DetailDataBean bean) {
        for (int ix = 1; ix < bean.Data.size(); ix++) {
            long mss1 = NumberUtils.toLong(bean.Data.get(ix - 1).Time);
            long mss2 = NumberUtils.toLong(bean.Data.get(ix).Time);
            if (mss2 <= mss1) {
                bean.Data.get(ix - 1).Time = mss2 + "";
                bean.Data.get(ix).Time = mss1 + "";
            }
        }
    }

    /**
     * Fills sessionBean and validSessions for the shown date. The server and device paths are
     * asynchronous, so on those paths this call usually finds little or no data. Their callbacks,
     * fetchDetail's reply and refreshData, call refreshView again once the records exist.
     */
    private void loadDetail(String date) {
        this.validSessions = 0;
        if (this.detailData != null) {
            this.detailData.Data.clear();
        }
        // Picks the source in order: the cached file, then the server when no BLE sender exists,
        // then the device unless noDataFlag is set. The last two use currentDate rather than the
        // date argument.
        File dataFile = new File(StoragePaths.dataDir + date + ".coollang");
        if (dataFile.exists()) {
            String dataStr = ByteUtils.readFile(dataFile.getAbsolutePath());
            this.detailData = gson.fromJson(dataStr, DetailDataBean.class);
        } else if (app.messageSender == null) {
            fetchDetail(currentDate);
        } else if (!noDataFlag) {
            loadDay(currentDate, 0, 0);
        }
        // Fewer than 50 hits in the whole day means there are no sessions; the else branch leaves
        // an empty list for the adapter.
        if (detailData != null && detailData.Data.size() >= 50) {
            if (!detailUploaded) {
                fixTimestamps(detailData);
            }
            sessionBean = new ChangCiBean();
            sessionBean.dataList = new ArrayList<ChangCiData>();
            sessionBean.date = detailData.Date;
            List<Data> currentSession = new ArrayList<Data>();
            // lastTime starts at zero, so the first hit takes its own time and cannot open a gap.
            long lastTime = 0L;
            int maxSpeed = 0;
            for (int i = 0; i < detailData.Data.size(); i++) {
                Data info = detailData.Data.get(i);
                currentSession.add(info);
                // maxSpeed is updated before the gap test, so the hit that closes a session also
                // counts toward that session's maximum.
                if (maxSpeed < Integer.parseInt(info.Speed)) {
                    maxSpeed = Integer.parseInt(info.Speed);
                }
                if (lastTime == 0L) {
                    lastTime = NumberUtils.toLong(info.Time);
                }
                // A gap of more than 300 between two hits, or the last hit, closes the current session
                if (NumberUtils.toLong(info.Time) - lastTime > 300L || i == detailData.Data.size() - 1) {
                    // At least 50 entries are needed. The last entry, which is the hit that closed
                    // the session, is removed before scoring, and it then starts the next session.
                    // If the session is too short, the same hit still starts the next one.
                    if (currentSession.size() >= 50) {
                        currentSession.remove(currentSession.size() - 1);
                        ChangCiData changCiInfo = new ChangCiData();
                        changCiInfo.battingTimes = currentSession.size();
                        changCiInfo.maxSpeed = maxSpeed;
                        changCiInfo.startTime = NumberUtils.toLong(currentSession.get(0).Time);
                        changCiInfo.endTime = NumberUtils.toLong(currentSession.get(currentSession.size() - 1).Time);
                        changCiInfo.duration = changCiInfo.endTime - changCiInfo.startTime;
                        // For example, a maximum speed of 180 gives 180 / 2.4 = 75 for
                        // explosiveGoal.
                        changCiInfo.explosiveGoal = clampGoal((int) ((double) maxSpeed / 2.4));
                        // The hits-per-duration term uses long integer division. For example, 120
                        // hits over 400 gives 0, so the raw value is 160, which clamps to 100.
                        changCiInfo.confrontationGoal = clampGoal((int) (160L - 60L * ((long) currentSession.size() / changCiInfo.duration)));
                        // Radians are collected only for type 6 hits and speeds only for type 7
                        // hits. Those two lists feed the reaction and endurance scores.
                        List<Double> radian = new ArrayList<Double>();
                        List<Double> speed = new ArrayList<Double>();
                        for (int j = 0; j < currentSession.size(); j++) {
                            if (currentSession.get(j).Type.equalsIgnoreCase("4")) {
                                changCiInfo.koushaNum = changCiInfo.koushaNum + 1;
                            } else if (currentSession.get(j).Type.equalsIgnoreCase("5")) {
                                changCiInfo.pingdangNum = changCiInfo.pingdangNum + 1;
                            } else if (currentSession.get(j).Type.equalsIgnoreCase("6")) {
                                radian.add(Double.parseDouble(currentSession.get(j).Radian));
                                changCiInfo.tiaoqiuNum = changCiInfo.tiaoqiuNum + 1;
                            } else if (currentSession.get(j).Type.equalsIgnoreCase("7")) {
                                speed.add(Double.parseDouble(currentSession.get(j).Speed));
                                changCiInfo.gaoyuanNum = changCiInfo.gaoyuanNum + 1;
                            } else if (currentSession.get(j).Type.equalsIgnoreCase("8")) {
                                changCiInfo.pingchouNum = changCiInfo.pingchouNum + 1;
                            } else if (currentSession.get(j).Type.equalsIgnoreCase("9")) {
                                changCiInfo.cuoqiuNum = changCiInfo.cuoqiuNum + 1;
                            }
                        }
                        // x1 counts types 4, 7 and 8; x2 is five times the count of types 5, 6 and
                        // 9. For example, 60 and 30 hits give x1 = 60 and x2 = 150, so (150 + 60 ×
                        // 5.5) / 60 = 8 is passed on. Stored profile values are used, with
                        // defaults 1, 30, 60 and 0.4.
                        double x1 = (double) (changCiInfo.koushaNum + changCiInfo.gaoyuanNum + changCiInfo.pingchouNum);
                        double x2 = 5 * (double) (changCiInfo.tiaoqiuNum + changCiInfo.cuoqiuNum + changCiInfo.pingdangNum);
                        changCiInfo.calorie = CalorieCalculator.estimateCalories(PrefsUtil.getInt(context, "sex", 1),
                                PrefsUtil.getInt(context, "age", 30), PrefsUtil.getInt(context, "weight", 60),
                                (int) ((x2 + x1 * 5.5) / 60.0), PrefsUtil.getFloat(context, "sportfuel", 0.4f));
                        // One speed gives a deviation of 0, so the raw value is 160, which clamps
                        // to 100. No type 7 hits make variance negative infinity, so the raw value
                        // becomes Integer.MIN_VALUE, which clamps to 40.
                        changCiInfo.enduranceGoal = clampGoal((int) (160.0 - 6.0 * standardDeviation(speed)));
                        // The radian term is multiplied by zero, so for any finite mean this is
                        // 125, which clamps to 100.
                        changCiInfo.reactionGoal = clampGoal((int) (125.0 - 0.0 * mean(radian)));
                        // The overall score is the truncated average of the four scores. For
                        // example, 100, 100, 100 and 40 give 340 × 0.25 = 85.
                        changCiInfo.goal = (int) (0.25 * (changCiInfo.explosiveGoal + changCiInfo.confrontationGoal + changCiInfo.reactionGoal + changCiInfo.enduranceGoal));
                        changCiInfo.timeList = new ArrayList<Long>();
                        for (int ix = 0; ix < currentSession.size(); ix++) {
                            changCiInfo.timeList.add(NumberUtils.toLong(currentSession.get(ix).Time));
                        }
                        // Sessions of 300 time units or less are scored but neither counted nor
                        // listed.
                        if (changCiInfo.duration > 300L) {
                            this.validSessions += 1;
                            sessionBean.dataList.add(changCiInfo);
                        }
                    }
                    // Resets the buffer to hold just the closing hit, and resets maxSpeed. The
                    // next session's maximum therefore starts from the following hits; the closing
                    // hit's speed is not counted there.
                    currentSession.clear();
                    currentSession.add(info);
                    maxSpeed = 0;
                }
                lastTime = NumberUtils.toLong(info.Time);
            }
        } else {
            this.sessionBean = new ChangCiBean();
            this.sessionBean.dataList = new ArrayList<ChangCiData>();
        }
        // Only a non-empty result is sent to uploadSessions, which skips past dates already
        // uploaded.
        if (this.sessionBean != null && this.sessionBean.dataList.size() != 0) {
            uploadSessions(this.sessionBean);
        }
    }

    /**
     * Finds where the date sits in sportList, keeping the last match, and asks the device for that
     * day's records. The device day byte is the index plus one, so the first entry is requested as
     * 1. arg1 and arg2 are passed through as two-byte fields.
     */
    private void loadDay(String time, int arg1, int arg2) {
        int dateIndex = -1;
        for (int ix = 0; ix < sportList.size(); ix++) {
            if (sportList.get(ix).date.equalsIgnoreCase(time)) {
                dateIndex = ix;
            }
        }
        // A date missing from sportList, an index of 10 or more, and a zero hit total are all
        // treated as no data. Each case shows a toast, hides the loading view and sets noDataFlag.
        if (dateIndex == -1) {
            Toast.makeText(context, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
            noDataFlag = true;
            loadingView.hide();

        } else {
            if (dateIndex >= 10) {
                Toast.makeText(this,
                        ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata1),
                        Toast.LENGTH_SHORT).show();
                noDataFlag = true;
                if (this.detailData != null) {
                    this.detailData.Data.clear();
                }
                loadingView.hide();
                noDataFlag = true;
            } else {
                SportMainBean sportData = sportList.get(dateIndex);
                // The six stroke counts are summed into totalHits, which parsePacket shows as
                // progress and which decides whether the device is asked at all.
                this.totalHits = Integer.parseInt(sportData.data.SportTypeAmount.HighFarTimes)
                        + Integer.parseInt(sportData.data.SportTypeAmount.SmashTimes)
                        + Integer.parseInt(sportData.data.SportTypeAmount.DriveTimes)
                        + Integer.parseInt(sportData.data.SportTypeAmount.CutTimes)
                        + Integer.parseInt(sportData.data.SportTypeAmount.PickTimes)
                        + Integer.parseInt(sportData.data.SportTypeAmount.ParryTimes);

                if (totalHits != 0) {
                    sendCommand((byte) (dateIndex + 1), PacketUtil.intToBytes(arg1), PacketUtil.intToBytes(arg2));
                } else {
                    Toast.makeText(context, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
                    loadingView.hide();
                    noDataFlag = true;

                }
            }
        }
    }

    /**
     * Population variance computed as (sum of squares − n × mean²) / n. For example, 2 and 4 give
     * (20 − 2 × 9) / 2 = 1.
     */
    public static double variance(List<Double> list) {
        int n = count(list);
        double sigma = sumOfSquares(list);
        double mean = mean(list);
        return (sigma - n * mean * mean) / n;
    }

    /**
     * Copies the current index and the per-day summary list from the application; loadDay searches
     * this list.
     */
    private void loadSportData() {
        sportMode = app.getCurrentIndex();
        sportList = app.getSportMainBeans();
    }

    /**
     * Opens the note screen for one session. It passes the ChangCiData and currentDate under the
     * keys that screen reads.
     */
    private void openNote(int position) {
        Intent intent = new Intent(context, ChangNote.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("changciInfo", sessionBean.dataList.get(position));
        intent.putExtras(bundle);
        intent.putExtra("timeStemp", currentDate);
        startActivity(intent);
    }

    /**
     * Asks the server for the day's records. It decodes the reply, keeps the first errDesc entry,
     * caches it under that entry's Date, and calls refreshView so loadDetail can read the new
     * file.
     */
    private void fetchDetail(String date) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("date", date);
        RequestHelper.postWithCallback("https://appserv.sportdata.example/SportController/getSportDetailTotal", params, new ResultCallback() {
            @Override
            public void onResult(String s) {
                String body = ByteUtils.decode(s);
                GetDetailDataBean getDetailData = gson.fromJson(body, GetDetailDataBean.class);
                if (getDetailData.errDesc.size() > 0) {
                    detailData = getDetailData.errDesc.get(0);
                    if (detailData != null) {
                        String json = gson.toJson(detailData);
                        String target = StoragePaths.dataDir + detailData.Date + ".coollang";
                        // The target is written only if it resolves inside the data directory.
                        // detailData stays set even when the write is skipped.
                        if (isInsideDataDir(target)) {
                            ByteUtils.writeFile(json, target);
                        }
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for null and the size otherwise; an empty list gives 0.
     */
    public static int count(List<Double> list) {
        if (list == null) {
            return -1;
        }
        return list.size();
    }

    /**
     * Compares canonical paths, which resolves ".." and links. The separator is appended first so
     * that a sibling such as "data2" does not match a base "data". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDataDir(String path) {
        try {
            String basePath = new File(StoragePaths.dataDir).getCanonicalFile().getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return new File(path).getCanonicalFile().getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recomputes the sessions, then builds a new adapter from the new sessionBean, so list
     * positions always match the current dataList.
     */
    private void refreshView() {
        loadDetail(currentDate);
        countView.setValue(validSessions);
        if (sessionBean != null) {
            sessionAdapter = new ChangCiAdapter(context, sessionBean);
            sessionList.setAdapter(sessionAdapter);
        }
    }

    /**
     * Posts the day's raw records, already serialized as JSON, wrapped in brackets. A reply with
     * ret "0" does nothing, another parsed reply shows the onerror toast, and a reply that cannot
     * be parsed stays silent.
     */
    private void uploadDetail(String info) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", "[" + info + "]");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.sportdata.example/SportController/addSportDetailTotal", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String info) {
                        LogUtils.i("\u4e0a\u4f20\u5931\u8d25" + e.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i(ByteUtils.decode(responseInfo.result));
                        Gson g = new Gson();
                        InfoBean infoBean = g.fromJson(responseInfo.result, InfoBean.class);
                        if (infoBean != null && infoBean.ret.contentEquals("0")) {
                        } else {
                            if (infoBean != null) {
                                Toast.makeText(context,
                                        ResourceUtil.getString(getApplicationContext(), R.string.onerror),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Returns -1.0 for null or an empty list; otherwise the arithmetic mean from sum.
     */
    public static double mean(List<Double> list) {
        if (list == null || list.size() == 0) {
            return -1.0;
        }
        int num = list.size();
        double sum = sum(list);
        return sum / num;
    }

    /**
     * Binds the views and listeners. Retry reloads the per-day summaries and redraws, which is the
     * same work the first focus callback does.
     */
    private void initViews() {
        loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                loadSportData();
                refreshView();
            }
        });
        backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
        backArrow.setOnClickListener(this);
        leftArrow = (ImageButton) findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageButton) findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setText(currentDate);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        dateText.setOnClickListener(this);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        helpIcon.setOnClickListener(this);
        countView = (CountView) findViewById(R.id.tv_changci_num);
        sessionList = (RefreshListView) findViewById(R.id.changcilistView);
        sessionList.setNoFooter(true);
        // Pull-to-refresh asks the device again only for today's date, after one second. Other
        // dates only have their header reset, because their data does not change.
        sessionList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DateUtils.isToday(currentDate)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadDay(currentDate, 0, 0);
                            sessionList.resetHeader();
                        }
                    }, 1000L);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sessionList.resetHeader();
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        // A tap that RefreshListView reports as a drag is ignored, so scrolling does not open a
        // session.
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one because of the list header
                if (!RefreshListView.touchMoved)
                    openNote(position - 1);
            }
        });
    }

    /**
     * Returns -1.0 for null or an empty list; otherwise the sum of squared values. variance
     * depends on this.
     */
    public static double sumOfSquares(List<Double> list) {
        if (list == null || list.size() == 0) {
            return -1.0;
        }
        int num = list.size();
        double sum = 0.0;
        for (int ix = 0; ix < num; ix++) {
            sum += list.get(ix) * list.get(ix);
        }
        return sum;
    }

    /**
     * Takes the absolute value before the square root, so a negative variance still gives a real
     * result.
     */
    public static double standardDeviation(List<Double> list) {
        double var = variance(list);
        return Math.sqrt(Math.abs(var));
    }

    /**
     * Moves to the next entry, wrapping from the last to the first. It takes the text before the
     * "main.coollang" suffix as the date, redraws, and then updates the label.
     */
    private void showNextDate() {
        if (dateList.size() == 0) {
            Toast.makeText(this, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
        } else {
            dateIndex++;
            if (dateIndex >= dateList.size()) {
                dateIndex = 0;
            }
            String entry = dateList.get(dateIndex);
            currentDate = entry.substring(0, entry.indexOf("main.coollang"));
            refreshView();
            dateText.setText(currentDate);
        }
    }

    /**
     * Returns -1.0 for null or an empty list; otherwise the plain total.
     */
    public static double sum(List<Double> list) {
        if (list == null || list.size() == 0) {
            return -1.0;
        }
        int num = list.size();
        double sum = 0.0;
        for (int ix = 0; ix < num; ix++) {
            sum += list.get(ix);
        }
        return sum;
    }

    /**
     * Mirror of showNextDate: it steps back and wraps from the first entry to the last.
     */
    private void showPrevDate() {
        if (dateList.size() == 0) {
            Toast.makeText(this, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
        } else {
            dateIndex--;
            if (dateIndex < 0) {
                dateIndex = dateList.size() - 1;
            }
            String entry = dateList.get(dateIndex);
            currentDate = entry.substring(0, entry.indexOf("main.coollang"));
            refreshView();
            dateText.setText(currentDate);
        }
    }

    /**
     * Returns the last entry that matches currentDate plus the suffix, or 0 when none match, so
     * the arrows then start from the first entry.
     */
    private int findDateIndex(List<String> list) {
        int i = 0;
        for (int ix = 0; ix < list.size(); ix++) {
            if (list.get(ix).equalsIgnoreCase(currentDate + "main.coollang")) {
                i = ix;
            }
        }
        return i;
    }

    /**
     * The popup is anchored to the date label. Its dismissal reaches onDismiss, which reads the
     * chosen date.
     */
    private void showDatePicker() {
        this.datePopup = new DatePopupWindow(this.context, this.dateText, null);
        this.datePopup.setOnDismissListener(this);
    }

    private void showHelp() {
        final View popupView = View.inflate(this.context, R.layout.popupwindow_changci_help, null);
        Animation fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        popupView.startAnimation(fadeIn);
        // A width and height of -1 make the popup fill the screen, and the true argument makes it
        // focusable.
        this.helpPopup = new PopupWindow(popupView, -1, -1, true);
        TextView content = (TextView) popupView.findViewById(R.id.tv_help_content);
        // The non-breaking spaces indent the first line of each of the two help paragraphs once
        // Html.fromHtml renders them.
        this.helpHtml = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ResourceUtil.getString(this.context, R.string.tv_help_content) + "<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ResourceUtil.getString(this.context, R.string.tv_help_content2);
        content.setText(Html.fromHtml(helpHtml));
        TextView iKnow = (TextView) popupView.findViewById(R.id.tv_iknow);
        popupView.findViewById(R.id.rt_popup).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP, so lifting a finger anywhere on the popup starts the
                // fade-out. Returning true consumes every touch.
                if (event.getAction() == 1) {
                    fadeDismiss(popupView, helpPopup);
                }
                return true;
            }
        });
        iKnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (helpPopup.isShowing()) {
                    fadeDismiss(popupView, helpPopup);
                }
            }
        });
        this.helpPopup.setBackgroundDrawable(new BitmapDrawable());
        this.helpPopup.showAtLocation(this.dateLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs when the device signals the end of a download. It reorders the received records and
     * caches them under currentDate. The upload happens unless the wifi_limit preference is set,
     * in which case it waits for Wi-Fi. needsClear makes the next download start fresh, and
     * refreshView rebuilds the sessions from the saved file.
     */
    public void refreshData() {
        packetCount = 0;
        if (detailData != null) {
            if (helpPopup != null) helpPopup.dismiss();
            // Setting noDataFlag here keeps loadDetail from asking the device again while it
            // rebuilds from what was just received.
            noDataFlag = true;
            fixTimestamps(detailData);
            detailUploaded = true;
            String data = gson.toJson(detailData);
            if (data != null) {
                ByteUtils.writeFile(data, StoragePaths.dataDir + currentDate + ".coollang");
            }
            if (!PrefsUtil.getBoolean(this, "wifi_limit", false)) {
                uploadDetail(data);
            } else if (NetworkUtils.isWifiConnected(this)) {
                uploadDetail(data);
            }
        } else {
            Toast.makeText(this, "没有更多数据可刷新", Toast.LENGTH_SHORT).show();
            if (helpPopup != null) {
                helpPopup.dismiss();
                noDataFlag = true;
            }
        }
        needsClear = true;
        refreshView();
    }

    /**
     * Builds a 19-byte request with header 0x5f 0x60, command 4, the day byte, and the first two
     * bytes of each argument, followed by zeros. It then sends a 20-byte copy that has the
     * checksum of those 19 bytes appended.
     */
    public void sendCommand(byte cmd, byte[] arg1, byte[] arg2) {
        byte[] packet = new byte[]{95, 96, 4, cmd, arg1[0], arg1[1], arg2[0], arg2[1], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] packetWithCheckSum = new byte[]{95, 96, 4, cmd, arg1[0], arg1[1], arg2[0], arg2[1], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ByteUtils.checksum(packet)};
        sendPacket(packetWithCheckSum);
    }

    @Override
    public void onBroadcast(Context context, Intent intent, String action, String data) {
        // Only data notifications whose characteristic path contains codeVersion and that are
        // longer than three bytes are parsed.
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
            String path = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if (path.contains(StoragePaths.codeVersion)) {
                byte[] payload = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                if (payload.length > 3) {
                    // 0x05 packets carry a single hit record
                    if (payload[0] == 0x5f && payload[1] == 0x60 && payload[2] == 0x05 && ByteUtils.verifyChecksum(payload)) {
                        parsePacket(payload);
                    } else if (payload[0] == 0x5f && payload[1] == 0x60 && payload[2] == 0x22 && payload[3] == 0) {
                        if (ByteUtils.verifyChecksum(payload)) {
                            if (this.toggleFlag) {
                                refreshData();
                                this.toggleFlag = false;

                            } else this.toggleFlag = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes to the device through the application's sender. Without one, it shows a toast and
     * closes the help popup instead.
     */
    public void sendPacket(byte[] array) {
        if (app.messageSender != null) {
            app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, array);
        } else {
            Toast.makeText(this, getString(R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
            if (this.helpPopup != null) {
                this.helpPopup.dismiss();
            }
        }
    }

    /**
     * Decodes one 0x05 hit record: byte 3 is the type, bytes 4–5 the speed, 6–7 the force, 8–9 the
     * radian, 10–13 the time and 17–18 the record number. The values are stored as strings in
     * detailData.
     */
    public void parsePacket(byte[] data) {
        packetCount++;
        if (this.countText != null) {
            countText.setText(packetCount + "/" + totalHits);
        }
        // Formatting as two hex digits and parsing back gives the unsigned byte value. For
        // example, 0x04 becomes "4", which matches the Type strings that loadDetail compares.
        int type = Integer.parseInt(String.format("%02X", data[3]), 16);
        int speed = ByteUtils.bytesToInt(data[4], data[5]);
        int force = ByteUtils.bytesToInt(data[6], data[7]);
        int radian = ByteUtils.bytesToInt(data[8], data[9]);
        long time = ByteUtils.bytesToInt(data[10], data[11], data[12], data[13]);
        LogUtils.w("========================\u7b2c" + ByteUtils.bytesToInt(data[17], data[18]) + "\u6761\u6570\u636e=============");
        String dateInfo = DateUtils.formatTime(time);
        // The date is the first space-separated part of the formatted time. Each packet overwrites
        // detailData.Date, so the last record decides it.
        String time2 = dateInfo.split(" ")[0];
        if (this.detailData == null) {
            this.detailData = new DetailDataBean();
            this.detailData.Data = new ArrayList<>();
        }
        // The old records are cleared once per download, on its first packet, and the flag is then
        // turned off until refreshData sets it again.
        if (needsClear) {
            this.detailData.Data.clear();
            needsClear = false;
        }
        detailData.Date = time2;
        Data d = new Data();
        d.Time = Long.toString(time);
        d.Force = Integer.toString(force);
        d.Radian = Integer.toString(radian);
        d.Speed = Integer.toString(speed);
        d.Type = Integer.toString(type);
        detailData.Data.add(d);
    }

    @Override
    public void onClick(View v) {
        // The left arrow calls showNextDate and the right arrow calls showPrevDate.
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.iv_help:
                showHelp();
                break;
            case R.id.arrow_left:
                showNextDate();
                break;
            case R.id.arrow_right:
                showPrevDate();
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changci_history_records);
        context = this;
        app = MyApplication.getInstance();
        Intent intent = getIntent();
        currentDate = intent.getStringExtra("timeStemp");
        dateList = intent.getStringArrayListExtra("dateList");
        // dateList must be present before this lookup; the index is set before initViews so the
        // arrows start from the passed date.
        dateIndex = findDateIndex(dateList);
        initViews();
        // gson is ready before any load, because loading starts only from the delayed focus
        // callback.
        gson = new Gson();
    }

    @Override
    public void onDismiss() {
        // Reads the date left in the DatePopupWindow static field. When it is null, the current
        // date is kept and only the label is refreshed.
        pickedDate = DatePopupWindow.selectedDate;
        if (pickedDate != null) {
            currentDate = pickedDate;
            refreshView();
        }
        dateText.setText(currentDate);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clears every state of the loading view when the screen pauses.
        loadingView.hideAllStates();
    }

    @Override
    protected void onResume() {
        // Registers this activity for device broadcasts on each resume, but only while a sender
        // exists.
        if (app.messageSender != null) {
            app.messageSender.setListener(this);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs the first load only once, 500 ms after the window first gains or loses focus. Later
        // focus changes do nothing.
        if (this.firstFocus) {
            this.firstFocus = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSportData();
                    refreshView();
                }
            }, 500L);
        }
    }
}
