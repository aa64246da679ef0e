/*
 * Shows the user's past training as a scrollable bar chart of weeks or of single days, with a grid
 * of figures for the tapped bar and links to a day's detail and a weekly report. When the window
 * first gains focus, loadLocalData reads every stored day row on a background thread. groupByWeek
 * then sorts those rows, fills missing days with zero entries, splits them into weeks through
 * addWeekData and reverses both lists so the newest comes first. The bar chart reports taps to the
 * shared handler as message 5, which refills statValues and rebuilds the grid adapter for that
 * week or day. The zoom buttons swap the chart between the two lists and lock further switching
 * for one second; the share button hands the shown week and its change from the week before to the
 * report screen.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ServerApiImpl;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.NumberRounding;
import unnamed.NumberUtils;
import unnamed.RetryClickListener;
import unnamed.StatsGridAdapter;
import unnamed.ByteUtils;
import unnamed.ToastUtils;

/**
 * Serves as the click listener for the back arrow, both zoom layouts and the share label, all
 * registered in onCreate; the detail button has its own listener.
 */
public class CheckHistoryActivityNew extends Activity implements View.OnClickListener {
    private LinearLayout mainRadio;
    private TextView weekTab, dayTab, timeView, shareView;
    private ImageButton backButton;
    private ScrollBarChart barChart;
    private RelativeLayout zoomInLayout, zoomOutLayout;
    private Button detailButton;
    private GridView gridView;
    private StatsGridAdapter adapter;
    /**
     * Filled by addWeekData in oldest-to-newest order and then reversed by groupByWeek, so index 0
     * is the newest week; week-mode chart indices and currentWeekIndex index this list.
     */
    private List<WeekDataBean> weekDataList = new ArrayList<>();
    /**
     * After groupByWeek this holds one entry per calendar day from the first to the last stored
     * day, including zero filler days, newest first; day-mode chart indices index it.
     */
    private List<SportMainBean> dayDataList = new ArrayList<>();
    /**
     * currentWeekIndex is the week last tapped in week mode and is the week shareReport sends
     * while in week mode.
     */
    private int screenWidth, currentWeekIndex = 0;
    /**
     * Set by the tap handler: true after a week bar is tapped, false after a day bar; shareReport
     * uses it to choose how to find the week.
     */
    private boolean isWeekMode = true;
    private float scale;
    /**
     * Index of the bar last handled by message 5, paired with chartMode so a repeated tap on the
     * same bar is ignored; its starting value 0 also picks the newest week for the first grid.
     */
    private int lastIndex = 0;
    private MyApplication app = MyApplication.getInstance();
    /**
     * Date of the last tapped day bar, in the same form as SportMainBean.date; it is sent to the
     * detail screen and located inside a week's range by shareReport.
     */
    private String selectedDate;
    /**
     * TotalTimes of the last tapped day; the detail button opens the detail screen only when this
     * parses to a non-zero int.
     */
    protected String totalTimes;
    private boolean isNetworkMode = false;
    /**
     * Strings shown by the grid: seven figures for a week, eleven for a day, always replaced as a
     * whole before a new adapter is built.
     */
    private List<String> statValues = new ArrayList<>();
    private List<SportMainBean> allSportBeans = new ArrayList<>();

    private int pendingIndex = 0;
    private boolean pendingFlag = true;
    private int pendingCount = 0;
    private boolean pendingState = true;
    /**
     * Mode of the bar last handled by message 5; a tap in the other mode is handled even if its
     * index equals lastIndex.
     */
    private ScrollBarChart.ChartMode chartMode = ScrollBarChart.ChartMode.WEEK;
    private LoadingStateView stateView;

    private View rootLayout;

    /**
     * Adds the six stroke counts (cut, drive, smash, high-far, parry, pick) of one day, leaving
     * out EmptyTimes; a null bean, data or SportTypeAmount gives 0. For example 3 cuts, 2 smashes
     * and nothing else give 5.
     */
    private int countTimes(SportMainBean s) {
        int amount = 0;
        if (s != null && s.data != null && s.data.SportTypeAmount != null) {
            SportMainBean.data.SportTypeAmount sta = s.data.SportTypeAmount;
            amount = NumberUtils.toInt(sta.CutTimes) + NumberUtils.toInt(sta.DriveTimes) + NumberUtils.toInt(sta.SmashTimes)
                    + NumberUtils.toInt(sta.HighFarTimes) + NumberUtils.toInt(sta.ParryTimes) + NumberUtils.toInt(sta.PickTimes);
        }
        return amount;
    }

    /**
     * Turns a week's duration into a short month/day range by dropping both years. For
     * "A年B月C-A年D月E": the 月 become "/", day is everything after the last 年 ("D/E"), month runs from
     * after the first 年 up to and including the "-" ("B/C-"), so the result is "B/C-D/E". Null or
     * empty input gives "".
     */
    private String formatDate(String datetime) {
        if (datetime == null || "".equalsIgnoreCase(datetime)) {
            return "";
        }
        String result;
        datetime = datetime.replace("月", "/");
        int end = datetime.lastIndexOf("年");
        String day = datetime.substring(end + 1, datetime.length());
        int time = datetime.indexOf("年");
        int last = datetime.indexOf("-");
        String month = datetime.substring(time + 1, last + 1);
        result = month + day;
        return result;
    }

    /**
     * Orders SportMainBean items by their date strings; for zero-padded yyyy-MM-dd dates, as
     * produced by the addDays calls in groupByWeek, string order is calendar order. Items of any
     * other type fail the cast.
     */
    public class DateComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            SportMainBean t0 = (SportMainBean) arg0;
            SportMainBean t1 = (SportMainBean) arg1;
            return compareDate(t0, t1);
        }

        public int compareDate(SportMainBean p0, SportMainBean p1) {
            return p0.date.compareTo(p1.date);
        }
    }

    /**
     * Works on dayDataList itself, not on its argument, and expects at least one entry since it
     * reads element 0 first. temp gathers the days of the week in progress and is handed to
     * addWeekData whenever the next day falls in another week.
     */
    private void groupByWeek(List<SportMainBean> list) {
        Collections.sort(dayDataList, new DateComparator());
        List<SportMainBean> temp = new ArrayList<>();
        temp.add(dayDataList.get(0));
        if (dayDataList.size() == 1) {
            addWeekData(temp);
        } else {
            // The bound is read again on every pass, so filler days inserted below are also
            // walked. With stored days D and D+3: pass 0 inserts D+1, pass 1 compares D+1 with D+3
            // and inserts D+2, and pass 2 finds D+3 to be the next day.
            for (int i = 0; i < dayDataList.size() - 1; i++) {
                SportMainBean s1 = dayDataList.get(i);
                SportMainBean s2 = dayDataList.get(i + 1);
                String theDate = DateUtils.addDays(s1.date, 1, "yyyy-MM-dd");

                // 补空缺的日期
                if (!s2.date.equalsIgnoreCase(theDate)) {
                    // These assignments rely on a fresh SportMainBean already holding non-null
                    // data and SportTypeAmount objects; the filler day counts as zero in every
                    // figure.
                    s2 = new SportMainBean();
                    s2.date = theDate;
                    s2.data.CarolineTotal = "0";
                    s2.data.MaxSpeed = "0";
                    s2.data.QuantityTotal = "0";
                    s2.data.Session = "0";
                    s2.data.SportDate = theDate;
                    s2.data.SportDuration = "0";
                    s2.data.SportTypeAmount.CutTimes = "0";
                    s2.data.SportTypeAmount.DriveTimes = "0";
                    s2.data.SportTypeAmount.EmptyTimes = "0";
                    s2.data.SportTypeAmount.HighFarTimes = "0";
                    s2.data.SportTypeAmount.ParryTimes = "0";
                    s2.data.SportTypeAmount.PickTimes = "0";
                    s2.data.SportTypeAmount.SmashTimes = "0";
                    dayDataList.add(i + 1, s2);
                    // A week is closed as soon as the next day, real or filler, lies in another
                    // week; addWeekData copies the days into new DayData objects, so clearing temp
                    // afterwards does not touch the stored week.
                    if (!DateUtils.isSameWeek(s1.date, s2.date, "yyyy-MM-dd")) {
                        addWeekData(temp);
                        temp.clear();
                    }
                } else {
                    if (!DateUtils.isSameWeek(s1.date, s2.date, "yyyy-MM-dd")) {
                        addWeekData(temp);
                        temp.clear();
                    }
                }
                temp.add(s2);
                // Checked after any insertion, so the size is the current one; on the last pair
                // the week holding the final day is stored, since no later boundary would store
                // it.
                if (i == dayDataList.size() - 2) {
                    addWeekData(temp);
                }
            }
        }
        if (weekDataList.size() != 0) {
            // Both lists are reversed so that index 0 is the newest day and the newest week,
            // matching the order the chart and shareReport expect.
            Collections.reverse(dayDataList);
            Collections.reverse(weekDataList);
            timeView.setText(formatDate(weekDataList.get(lastIndex).duration));
            WeekDataBean WD = weekDataList.get(lastIndex);
            // Week figures in grid order: average time, average strokes, average calories, total
            // time, total strokes, total calories and top speed; the handler builds the same seven
            // for a week tap.
            statValues.add(WD.avgSportTime + "");
            statValues.add(WD.avgNum + "");
            statValues.add(WD.avgCalorie + "");
            statValues.add(WD.weekSportTime + "");
            statValues.add(WD.totalNum + "");
            statValues.add(WD.totalCalorie + "");
            statValues.add(WD.weekMaxSpeed + "");
            adapter = new StatsGridAdapter(app, statValues, 0, 0);
            gridView.setAdapter(adapter);
            // Starts in week mode: seven bars of weeks, with only the day switch (zoomIn) enabled.
            barChart.setWeekData(weekDataList);
            barChart.setBarNumber(7);
            zoomInLayout.setEnabled(true);
            zoomOutLayout.setEnabled(false);
            dayTab.setEnabled(true);
            weekTab.setEnabled(false);
        } else {
            ToastUtils.show(app, R.string.toast_no_data, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 网络请求数据，网络不可用时提示
     */
    private void loadNetworkData() {
        // Only a -1 message is acted on, with a toast; this path does not fill the lists, the
        // chart or the grid.
        ServerApiImpl http = new ServerApiImpl();
        http.getUserInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        ToastUtils.show(app, R.string.network_unavailable, Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    /**
     * Turns one week's days into a WeekDataBean. duration is the week's name, its Monday and
     * Sunday as yyyy年MM月dd joined by "-", which formatDate and shareReport split at "-".
     */
    private void addWeekData(List<SportMainBean> list) {
        // Each day becomes a DayData: attack is smash plus high-far, defence is parry, drive, pick
        // and cut, and ByteUtils picks the sport type from the two. Duration, calories and strokes
        // are summed into sum, sum2 and sum3, and weekMaxSpeed keeps the highest day speed.
        WeekDataBean wd = new WeekDataBean();
        wd.dayData = new ArrayList<>();
        wd.duration = DateUtils.toDirName(list.get(0).date);
        wd.weekMaxSpeed = 0;
        int sum = 0, sum2 = 0, sum3 = 0;

        for (int i = 0; i < list.size(); i++) {
            SportMainBean s = list.get(i);
            DayData d = new DayData();
            d.date = s.date;
            // A date that fails to parse leaves dayInWeek at its default and the day is still
            // added.
            try {
                d.dayInWeek = DateUtils.getDayOfWeek(d.date, "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            d.shaQiuNum = NumberUtils.toInt(s.data.SportTypeAmount.SmashTimes);
            d.gaoQiuNum = NumberUtils.toInt(s.data.SportTypeAmount.HighFarTimes);
            d.cuoiuNum = NumberUtils.toInt(s.data.SportTypeAmount.CutTimes);
            d.pingChouNum = NumberUtils.toInt(s.data.SportTypeAmount.DriveTimes);
            d.pingDangNum = NumberUtils.toInt(s.data.SportTypeAmount.ParryTimes);
            d.tiaoQiuNum = NumberUtils.toInt(s.data.SportTypeAmount.PickTimes);

            d.attackNum = d.shaQiuNum + d.gaoQiuNum;
            d.defendNum = d.pingDangNum + d.pingChouNum + d.tiaoQiuNum + d.cuoiuNum;
            d.sportType = ByteUtils.computeSportType(d.attackNum, d.defendNum);
            d.calorieNum = NumberUtils.toInt(s.data.CarolineTotal);
            d.maxSpeed = NumberUtils.toInt(s.data.MaxSpeed);
            d.sportTime = NumberUtils.toInt(s.data.SportDuration);

            sum += NumberUtils.toInt(s.data.SportDuration);
            sum2 += NumberUtils.toInt(s.data.CarolineTotal);
            sum3 += countTimes(s);

            if (wd.weekMaxSpeed < NumberUtils.toInt(s.data.MaxSpeed)) {
                wd.weekMaxSpeed = NumberUtils.toInt(s.data.MaxSpeed);
            }
            wd.dayData.add(d);
        }
        // Counts days with no strokes at all, so setAvgRatio gets the number of days with at least
        // one stroke; with seven days of which four are empty it gets 3.
        int script = 0;
        for (DayData d : wd.dayData) {
            script = d.shaQiuNum + d.gaoQiuNum + d.cuoiuNum + d.pingChouNum
                    + d.pingDangNum + d.tiaoQiuNum == 0 ? script + 1 : script;
        }
        wd.setAvgRatio(wd.dayData.size() - script);
        wd.setSportTime(sum);
        wd.setTotalCalorie(sum2);
        wd.setTotalNum(sum3);
        weekDataList.add(wd);
        Logger.debug("TIME", weekDataList.size() + "=weekDataList.size");
    }

    /**
     * The query runs in doInBackground off the main thread; onPostExecute then runs on the main
     * thread, where the lists and views may be changed.
     */
    private void loadLocalData() {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                List<MainTable> tables = (List) DataBaseUtils.selectOfWhere(
                        MainTable.class, null, null);
                return tables;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                List<MainTable> tables = (List<MainTable>) result;
                if (tables.size() > 0) {
                    for (MainTable table : tables) {
                        // Only rows whose date value parses to an int above 16435 are converted
                        // into day beans.
                        if (NumberUtils.toInt(table.getdate()) > 16435) {
                            SportMainBean s = ByteUtils.toSportBean(table);
                            dayDataList.add(s);
                        }
                    }
                    groupByWeek(dayDataList);
                } else {
                    // With no stored rows at all, the grid shows seven zeros, the same count as
                    // the week layout.
                    statValues.add("0");
                    statValues.add("0");
                    statValues.add("0");
                    statValues.add("0");
                    statValues.add("0");
                    statValues.add("0");
                    statValues.add("0");
                    adapter = new StatsGridAdapter(app, statValues, 0, 0);
                    gridView.setAdapter(adapter);
                    ToastUtils.show(app, R.string.toast_no_data, Toast.LENGTH_SHORT);
                }
                // Sent on both paths so the loading view is hidden and the content shown once
                // loading ends.
                handler.sendEmptyMessage(3);
            }
        }.execute();
    }

    @SuppressLint("NewApi")
    @TargetApi(19)
    public Boolean setupStatusBar() {
        // The status bar colour can only be set from Lollipop on; on older versions nothing
        // changes. false is returned on every path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.daohanglan));
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            // animating is cleared here and set again by message 2 one second later, so further
            // zoom taps in that second are ignored. This branch shows eleven day bars and brings
            // in the detail button.
            case R.id.zoomIn:
                if (animating) {
                    animating = false;
                    handler.sendEmptyMessageDelayed(2, 1000);
                    barChart.setDayData(dayDataList);
                    barChart.setBarNumber(11);
                    zoomInLayout.setEnabled(false);
                    zoomOutLayout.setEnabled(true);
                    dayTab.setEnabled(false);
                    weekTab.setEnabled(true);
                    if (!detailButton.isShown()) {
                        // Grows the detail button from nothing to full size over 500 ms, anchored
                        // at its right edge and vertical centre; it runs only when the button is
                        // not already shown.
                        Animation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(500);
                        detailButton.startAnimation(anim);
                        detailButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Reverse of the day switch: back to seven week bars, re-enabling only the day switch
            // and shrinking the detail button away when it is visible.
            case R.id.zoomOut:
                if (animating) {
                    animating = false;
                    handler.sendEmptyMessageDelayed(2, 1000);
                    barChart.setWeekData(weekDataList);
                    barChart.setBarNumber(7);
                    zoomInLayout.setEnabled(true);
                    zoomOutLayout.setEnabled(false);
                    dayTab.setEnabled(true);
                    weekTab.setEnabled(false);
                    if (detailButton.isShown()) {
                        Animation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(500);
                        detailButton.startAnimation(anim);
                        detailButton.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_share:
                // Logs an analytics event before opening the report.
                MobclickAgent.onEvent(getApplicationContext(), "TrainingReport");
                shareReport();
                break;
        }
    }

    /**
     * Shared by the bar chart, which gets it through setHandler, and by this activity: 5 is a bar
     * tap with the mode in obj and the index in arg1, 3 ends loading, 2 allows zoom switching
     * again, and 1 and 0 slide mainRadio.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 柱状图点击
                case 5:
                    ScrollBarChart.ChartMode mode = (ScrollBarChart.ChartMode) msg.obj;
                    int index = msg.arg1;
                    // The index is used directly on the list for the tapped mode, so the chart's
                    // indices are taken to follow the newest-first order of weekDataList and
                    // dayDataList.
                    if ((lastIndex != index) || (!mode.equals(chartMode))) {
                        statValues.clear();
                        switch (mode) {
                            case WEEK:
                                isWeekMode = true;
                                currentWeekIndex = index;
                                timeView.setText(formatDate(weekDataList
                                        .get(index).duration));
                                WeekDataBean WD = weekDataList.get(index);
                                statValues.add(WD.avgSportTime + "");
                                statValues.add(WD.avgNum + "");
                                statValues.add(WD.avgCalorie + "");
                                statValues.add(WD.weekSportTime + "");
                                statValues.add(WD.totalNum + "");
                                statValues.add(WD.totalCalorie + "");
                                statValues.add(WD.weekMaxSpeed + "");
                                // Week mode shows its seven figures in three columns with adapter
                                // layout 0.
                                gridView.setNumColumns(3);
                                adapter = new StatsGridAdapter(app, statValues, 0, 0);
                                gridView.setAdapter(adapter);
                                break;
                            case DAY:
                                isWeekMode = false;
                                SportMainBean smb = dayDataList.get(index);
                                totalTimes = smb.data.TotalTimes;
                                // A day with TotalTimes of 0 gets a grey detail button, and the
                                // button's listener then does nothing.
                                if (NumberUtils.toInt(totalTimes) == 0) {
                                    detailButton.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    detailButton.setTextColor(Color.WHITE);
                                }
                                selectedDate = smb.date;
                                // Day figures in grid order: smash, high-far, drive, parry, pick
                                // and cut counts, duration, a summary and its label from
                                // NumberRounding, calories and top speed, eleven in all, shown in
                                // four columns with adapter layout 1.
                                statValues.add(smb.data.SportTypeAmount.SmashTimes);
                                statValues.add(smb.data.SportTypeAmount.HighFarTimes);
                                statValues.add(smb.data.SportTypeAmount.DriveTimes);
                                statValues.add(smb.data.SportTypeAmount.ParryTimes);
                                statValues.add(smb.data.SportTypeAmount.PickTimes);
                                statValues.add(smb.data.SportTypeAmount.CutTimes);
                                statValues.add(smb.data.SportDuration);
                                statValues.add(NumberRounding.summaryOf(smb.data.SportTypeAmount));
                                statValues.add(getResources().getString(NumberRounding.labelResOf(smb.data.SportTypeAmount)));
                                statValues.add(smb.data.CarolineTotal);
                                statValues.add(smb.data.MaxSpeed);
                                gridView.setNumColumns(4);
                                adapter = new StatsGridAdapter(app, statValues, 1, 0);
                                gridView.setAdapter(adapter);
                                timeView.setText(smb.date);
                                break;
                            default:
                                break;
                        }
                        chartMode = mode;
                        lastIndex = index;
                    }
                    break;
                // 数据加载完成
                case 3:
                    stateView.hide();
                    rootLayout.setVisibility(View.VISIBLE);
                    break;
                // 允许再次切换
                case 2:
                    animating = true;
                    break;
                case 1:
                    // translationYBy moves mainRadio by its own height relative to where it is
                    // now, so 1 and 0 must alternate for it to return to its first place.
                    mainRadio.animate().translationYBy(-mainRadio.getHeight())
                            .setDuration(300).start();
                    break;
                case 0:
                    mainRadio.animate().translationYBy(mainRadio.getHeight())
                            .setDuration(300).start();
                    break;
            }
        }
    };

    int counter = 0;

    /**
     * Opens the training report for the shown week. In day mode the week is the one whose duration
     * range holds selectedDate. The range is found by splitting duration at "-" and comparing the
     * parsed numbers. The change from the week before goes along as "datachange".
     */
    private void shareReport() {
        // Nothing is shared while there are no weeks.
        if (weekDataList == null || weekDataList.size() == 0) {
            ToastUtils.show(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    TrainningReportActivity.class);
            Bundle bundl = new Bundle();
            WeekDataBean weekDataBean = null;
            // In day mode the first week whose range holds the selected day is used; if none does,
            // a toast is shown and no report starts.
            if (!isWeekMode) {
                int isWitchWeek = -1;
                for (int i = 0; i < weekDataList.size(); i++) {
                    String time = weekDataList.get(i).duration;
                    String[] tim = time.split("-");
                    int minDate = NumberUtils.parseNumber(tim[0]);
                    int maxDate = NumberUtils.parseNumber(tim[1]);
                    int nowDate = NumberUtils.parseNumber(selectedDate);
                    Logger.info("HistoryDataTest", "minDate=" + minDate + ";maxDate=" + maxDate
                            + ";nowDate=" + nowDate);
                    if (nowDate >= minDate && nowDate <= maxDate) {
                        isWitchWeek = i;
                        Logger.info("HistoryDataTest", "isWitchWeek=" + isWitchWeek);
                        break;
                    }
                }
                if (isWitchWeek < 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.huipai_nodate), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    weekDataBean = weekDataList.get(isWitchWeek);
                }
            } else {
                // When currentWeekIndex is out of range the week stays null; it is still put in
                // the bundle, and indexOf returns -1, so no change list is added.
                if (weekDataList.size() > currentWeekIndex) {
                    weekDataBean = weekDataList.get(currentWeekIndex);
                }
            }
            bundl.putSerializable("currentWeek", weekDataBean);
            // 与上一周比较(列表中最新的周在前)
            int weekIndex = weekDataList.indexOf(weekDataBean);
            // The oldest week has no earlier week, so its report gets no "datachange". The four
            // changes are time, strokes, calories and top speed; for example 120 this week against
            // 90 the week before gives 30.
            if (weekIndex >= 0 && weekIndex + 1 < weekDataList.size()) {
                WeekDataBean lastWeek = weekDataList.get(weekIndex + 1);
                ArrayList<Integer> changeDatas = new ArrayList<Integer>();
                changeDatas.add(weekDataBean.weekSportTime - lastWeek.weekSportTime);
                changeDatas.add(weekDataBean.totalNum - lastWeek.totalNum);
                changeDatas.add(weekDataBean.totalCalorie - lastWeek.totalCalorie);
                changeDatas.add(weekDataBean.weekMaxSpeed - lastWeek.weekMaxSpeed);
                intent.putIntegerArrayListExtra("datachange", changeDatas);
            }
            intent.putExtras(bundl);
            startActivity(intent);
        }
    }

    /**
     * True while the zoom buttons may switch modes; message 2 sets it again one second after each
     * switch.
     */
    private boolean animating = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_check_history_new);

        rootLayout = findViewById(R.id.root_layout);

        stateView = (LoadingStateView) findViewById(R.id.loading_state_view);
        // Retry shows the loading view and runs the same load that the first focus ran.
        stateView.setOnRetryClickListener(new RetryClickListener() {

            @Override
            public void onRetry() {
                stateView.showLoading();
                if (isNetworkMode) {
                    loadNetworkData();
                } else {
                    loadLocalData();
                }
            }
        });

        allSportBeans = app.getSportMainBeans();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        zoomInLayout = (RelativeLayout) findViewById(R.id.zoomIn);
        zoomOutLayout = (RelativeLayout) findViewById(R.id.zoomOut);
        weekTab = (TextView) findViewById(R.id.tv_week);
        dayTab = (TextView) findViewById(R.id.tv_day);
        mainRadio = (LinearLayout) findViewById(R.id.main_radio);
        gridView = (GridView) findViewById(R.id.gv);
        timeView = (TextView) findViewById(R.id.tv_time);
        shareView = (TextView) findViewById(R.id.tv_share);
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        detailButton = (Button) findViewById(R.id.btn_todetial);
        // Opens the detail screen for selectedDate only when the tapped day has a non-zero
        // TotalTimes; before any day is tapped totalTimes is null.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {         //转到详情界面
                if (NumberUtils.toInt(totalTimes) != 0) {
                    Intent intent = new Intent(app, DetialActivity.class);
                    intent.putExtra("date", selectedDate);
                    startActivity(intent);
                }
            }
        });
        shareView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        zoomInLayout.setOnClickListener(this);
        zoomOutLayout.setOnClickListener(this);
        // Returning false leaves every touch to the grid's own handling.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            long startX = 0, startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        barChart = (ScrollBarChart) findViewById(R.id.mBarChart);
        // Gives the chart this activity's handler, through which its bar taps come back as message
        // 5.
        barChart.setHandler(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clears every loading, error and retry state of the state view when the activity leaves
        // the foreground.
        stateView.hideAllStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(), "WeekHistory");
    }

    /**
     * Makes the data load happen on the first focus only, not on each later focus change.
     */
    private boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            // The loading view is hidden after two seconds whether or not loading has ended;
            // message 3 also hides it when the load completes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stateView.hide();
                }
            }, 2000);
            if (isNetworkMode) {
                loadNetworkData();
            } else {
                loadLocalData();
            }
        }
    }


}
