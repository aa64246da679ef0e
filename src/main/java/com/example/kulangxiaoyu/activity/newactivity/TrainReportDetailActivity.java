/*
 * Shows the detailed report for one finished training session: the completion ring, duration and
 * top speed, a histogram, a line chart, a bar chart and two percentage rings. onCreate reads the
 * launching intent, binds the views, then fills them from one of three sources: plan rows in the
 * local database, cached history rows, or a server request whose JSON reply arrives later as an
 * EventBus event and is then written to the database. Every path loads the same per-swing string
 * lists, and refreshCharts draws all the charts from them. A share button screenshots the scroll
 * view and opens a post page, and the chosen platform comes back through onActivityResult.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TrainReportBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTable;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.views.CircleProgressPercent;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ChartHelper;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import de.greenrobot.event.EventBus;
import unnamed.HistogramChartHelper;
import unnamed.ListItemData;
import unnamed.LineChartHelper;
import unnamed.Logger;
import unnamed.NumberRounding;
import unnamed.ScreenshotUtil;
import unnamed.ServerApi;
import unnamed.ShareDialog;
import unnamed.StatusBarUtil;

public class TrainReportDetailActivity extends Activity implements View.OnClickListener {
    public static String TAG = "TrainReportDetailActivity";
    ImageButton backButton;
    ImageButton rightButton;
    TextView titleView;
    View     actionItem;
    // 训练结果
    TextView        maxSpeedView;
    TextView        totalBatView;
    TextView        progressView;
    CircleProgressPercent finishProgress;
    LineChart lineChart1;
    LineChart lineChart2;
    BarChart  barChart;

    // 挥拍
    TextView           batNumView;
    TextView           powerView;
    TextView           angleView;
    CircleProgressPercent justProgressView;
    CircleProgressPercent handProgress;
    TextView           justLabel;
    TextView           unjustLabel;
    TextView           upHandLabel;
    TextView           downHandLabel;
    TextView           batNumValueView;
    TextView           powerValueView;
    TextView           angleValueView;
    TextView           detailTimeView;
    // from intent
    String             trainType;
    String             typeId;
    long               times;
    int                batCount;
    int                targetCount;
    private String historyId;
    private String classId;
    private String planId;
    private String location;
    private Handler handler;

    // data
    List<String> iList = new ArrayList<>();
    List<String> sList = new ArrayList<>();
    List<String> rList = new ArrayList<>();
    List<String> fList = new ArrayList<>();
    List<String> bList = new ArrayList<>();
    List<String> tList = new ArrayList<>();
    List<String> dList = new ArrayList<>();
    List<String> uList = new ArrayList<>();
    List<String> vList = new ArrayList<>();
    List<String> wList = new ArrayList<>();
    List<String> xList = new ArrayList<>();

    /**
     * Counts of "1" versus any other value in fList and bList, built up by refreshCharts and used
     * as numerator and total for the two percentage rings.
     */
    int    fOneCount      = 0;
    int    fZeroCount     = 0;
    int    bOneCount      = 0;
    int    bZeroCount     = 0;
    ScrollView scrollView;

    /**
     * Loads the report for a session opened from a plan, filtering every query by history, type,
     * class and plan id; the total shown is the intent's batCount, not the stored Amount column.
     */
    private void loadPlanData () {
        List<String> duration = DataBaseUtils.selectForrow(TrainTable.class, "Duration", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=?", new String[]{historyId, typeId, classId,
                planId});
        List<String> maxSpeed = DataBaseUtils.selectForrow(TrainTable.class, "MaxSpeed", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=?", new String[]{historyId, typeId, classId,
                planId});
        List<String> targetAmount = DataBaseUtils.selectForrow(TrainTable.class, "TargetAmount", "HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ", new String[]{historyId,
                typeId, classId, planId});
        List<String> amount = DataBaseUtils.selectForrow(TrainTable.class, "Amount", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ", new String[]{historyId,
                typeId, classId, planId});
        List<String> type = DataBaseUtils.selectForrow(TrainTable.class, "Type", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ", new String[]{historyId,
                typeId, classId, planId});
        List<String> updateTime = DataBaseUtils.selectForrow(TrainTable.class, "UpdateTime", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ", new String[]{historyId,
                typeId, classId, planId});
        // Only the first matching row is read, so at least one TrainTable row must match the four
        // ids.
        detailTimeView.setText(DateUtils.formatDuration(Integer.parseInt(duration.get(0))));
        maxSpeedView.setText(maxSpeed.get(0));
        totalBatView.setText(batCount + "");
        // Above target the ring is pinned full while the text keeps the real ratio: 120 swings
        // against a target of 100 gives a full ring and "120%", while 40 against 100 gives 40/100
        // and "40%".
        if (batCount >= targetCount) {
            finishProgress.setCurCount(100, 100);
            progressView.setText((batCount * 100 / targetCount) + "%");
        }else {
            finishProgress.setCurCount(batCount, targetCount);
            progressView.setText((batCount * 100 / targetCount) + "%");

        }


        // Every column is fetched with the same filter so entries at the same index describe the
        // same swing before refreshCharts reads them.
        iList = DataBaseUtils.selectForrow(BatTableTwo.class, "I","  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]{historyId,typeId,classId,planId});
        sList = DataBaseUtils.selectForrow(BatTableTwo.class, "S",
                " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]{historyId,typeId,classId,planId});
        rList = DataBaseUtils.selectForrow(BatTableTwo.class, "R","  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]{historyId,typeId,classId,planId});
        fList = DataBaseUtils.selectForrow(BatTableTwo.class, "F","HistoryID=? and  TypeID = ? and ClassID=? and PlanID=?",new String[]{historyId,typeId,classId,planId});
        bList = DataBaseUtils.selectForrow(BatTableTwo.class, "B","  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]{historyId,typeId,classId,planId});
        tList = DataBaseUtils.selectForrow(BatTableTwo.class, "T","  HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]{historyId,typeId,classId,planId});
        dList = DataBaseUtils.selectForrow(BatTableTwo.class, "D"," HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]{historyId,typeId,classId,planId});
        refreshCharts();


    }

    /**
     * Writes the three numbers into the three value views and fills both rings, then labels each
     * side of a ring with its integer percentage.
     */
    private void showStatistics(int speed, int power, int angle, int just, int total, int uphand, int hand) {
        angleView.setText(speed + "");
        batNumView.setText(power + "");
        powerView.setText(angle + "");
        justProgressView.setCurCount(just, total);
        handProgress.setCurCount(uphand, hand);
        // Integer division truncates and the opposite label is 100 minus it, so just=7 and total=9
        // gives 77% and 23%; total and hand must be non-zero.
        justLabel.setText(getString(R.string.reale_time_zhengshou) + "(" + just * 100 / total + "%)");
        unjustLabel.setText(getString(R.string.reale_time_nozhengshou1) + "(" + (100 - just * 100 / total) + "%)");
        upHandLabel.setText(getString(R.string.reale_time_shangshouqiu) + "(" + uphand * 100 / hand + "%)");
        downHandLabel.setText(getString(R.string.reale_time_noshangshouqiu1) + "(" + (100 - uphand * 100 / hand) + "%)");
    }

    /**
     * Builds a six-point histogram from dList, using its first and last entries as the range ends
     * and cutting that range into five equal steps.
     */
    private void drawHistogram(List<String> result) {

        // split the range between first and last value into five buckets
        int start = Integer.parseInt(result.get(0));
        int end = Integer.parseInt(result.get(result.size() - 1));
        // Integer division: start 10 and end 60 give distance 10 and cuts at 20, 30, 40, 50; if
        // end-start is under 5, distance is 0, every cut equals start, and values from start to
        // end all fall in the last bucket.
        int distance = (end - start) / 5;


        int a = start + distance;
        int b = start + distance * 2;
        int c = start + distance * 3;
        int d = start + distance * 4;
        List<Integer> xlable = new ArrayList<>();
        xlable.add(start);
        xlable.add(a);
        xlable.add(b);
        xlable.add(c);
        xlable.add(d);
        xlable.add(end);
        int a1 = 0;
        int b1 = 0;
        int c1 = 0;
        int d1 = 0;
        int e1 = 0;
        // Buckets are below a, [a,b), [b,c), [c,d) and [d,end]; with the cuts above, 15 counts in
        // a1, 35 in c1 and 60 in e1.
        for (int i = 0; i < result.size(); i++) {
            if (Integer.parseInt(result.get(i)) < a) {
                a1++;

            }
            if (Integer.parseInt(result.get(i)) < b && Integer.parseInt(result.get(i)) >= a) {
                b1++;
            }

            if (Integer.parseInt(result.get(i)) < c && Integer.parseInt(result.get(i)) >= b) {
                c1++;
            }
            if (Integer.parseInt(result.get(i)) < d && Integer.parseInt(result.get(i)) >= c) {
                d1++;
            }
            if (Integer.parseInt(result.get(i)) <= end && Integer.parseInt(result.get(i)) >= d) {
                e1++;
            }


        }
        // The leading 0 pairs with the start label so both lists have six points, giving the chart
        // a zero baseline at the range start.
        List<Integer> ylable = new ArrayList<>();
        ylable.add(0);
        ylable.add(a1);
        ylable.add(b1);
        ylable.add(c1);
        ylable.add(d1);
        ylable.add(e1);

        HistogramChartHelper.showHistogram(lineChart1, this, ylable, xlable);

    }

    /**
     * Loads a session already cached locally, matching rows on HistoryID alone, which is how rows
     * saved from a server reply are found again.
     */
    private void loadHistoryData () {
        List<String> duration = DataBaseUtils.selectForrow(TrainTable.class, "Duration", "  HistoryID = ? ", new String[]{historyId});
        List<String> maxSpeed = DataBaseUtils.selectForrow(TrainTable.class, "MaxSpeed", "  HistoryID = ? ", new String[]{historyId});
        List<String> targetAmount = DataBaseUtils.selectForrow(TrainTable.class, "TargetAmount", "  HistoryID = ? ", new String[]{historyId});
        List<String> amount = DataBaseUtils.selectForrow(TrainTable.class, "Amount", "  HistoryID = ? ", new String[]{historyId});
        List<String> type = DataBaseUtils.selectForrow(TrainTable.class, "Type", "  HistoryID = ? ", new String[]{historyId});
        List<String> updateTime = DataBaseUtils.selectForrow(TrainTable.class, "UpdateTime", "  HistoryID = ? ", new String[]{historyId});
        detailTimeView.setText(DateUtils.formatDuration(Integer.parseInt(duration.get(0))));
        maxSpeedView.setText(maxSpeed.get(0));
        totalBatView.setText(amount.get(0));
        // Same ring rule as loadPlanData, but with the stored Amount and TargetAmount instead of
        // intent values.
        int totalBat = Integer.parseInt(amount.get(0));
        int targetBat = Integer.parseInt(targetAmount.get(0));
        if (totalBat >= targetBat) {
            finishProgress.setCurCount(100, 100);
            progressView.setText((totalBat * 100 / targetBat) + "%");
        }else {
            finishProgress.setCurCount(totalBat, targetBat);
            progressView.setText((totalBat * 100 / targetBat) + "%");

        }


        iList = DataBaseUtils.selectForrow(BatTableTwo.class, "I", "  HistoryID = ? ", new String[]{historyId});
        sList = DataBaseUtils.selectForrow(BatTableTwo.class, "S", "  HistoryID = ? ", new String[]{historyId});
        rList = DataBaseUtils.selectForrow(BatTableTwo.class, "R", "  HistoryID = ? ", new String[]{historyId});
        fList = DataBaseUtils.selectForrow(BatTableTwo.class, "F", "  HistoryID = ? ", new String[]{historyId});
        bList = DataBaseUtils.selectForrow(BatTableTwo.class, "B", "  HistoryID = ? ", new String[]{historyId});
        tList = DataBaseUtils.selectForrow(BatTableTwo.class, "T", "  HistoryID = ? ", new String[]{historyId});
        dList = DataBaseUtils.selectForrow(BatTableTwo.class, "D", "  HistoryID = ? ", new String[]{historyId});
        refreshCharts();
    }

    /**
     * Draws all charts from the current lists and then shows the averaged statistics; the
     * histogram uses dList, the line chart plots iList and sList against iList's size.
     */
    private void refreshCharts () {
        this.drawHistogram(dList);
        LineChartHelper.showLineChart(this.lineChart2, this, this.iList.size(), this.iList, this.sList);
        // Counts are added to the existing fields and never reset here, so each call builds on
        // totals left by any earlier call.
        for (int i = 0; i < fList.size(); i++) {
            if ("1".equals(fList.get(i))) {
                fOneCount = fOneCount + 1;
            } else {
                fZeroCount = fZeroCount + 1;
            }
        }
        for (int i = 0; i < bList.size(); i++) {
            if ("1".equals(bList.get(i))) {
                bOneCount = bOneCount + 1;
            } else {
                bZeroCount = bZeroCount + 1;
            }
        }
        int a = 0;
        int b = 0;
        int cTrush = 0;
        int d = 0;
        int e = 0;
        int m = 0;

        // Maps type codes to bar positions: "6" to the first bar, "5" to the second, "4" to the
        // third, then "7", "8", "9"; other codes are ignored, so ["4","6","6","2"] gives
        // [2,0,1,0,0,0].
        for (int i = 0; i < tList.size(); i++) {
            if ("4".equals(tList.get(i))) {
                cTrush = cTrush + 1;
            } else if ("5".equals(tList.get(i))) {
                b = b + 1;
            } else if ("6".equals(tList.get(i))) {
                a = a + 1;
            } else if ("7".equals(tList.get(i))) {
                d = d + 1;
            } else if ("8".equals(tList.get(i))) {
                e = e + 1;
            } else if ("9".equals(tList.get(i))) {
                m = m + 1;
            }
        }
        List<Integer> result = new ArrayList<>();
        result.add(a);
        result.add(b);
        result.add(cTrush);
        result.add(d);
        result.add(e);
        result.add(m);

        // After the bar chart, the statistics show the averages of rList, sList and iList together
        // with the two "1" counts over their totals.
        ChartHelper.styleBarChart(barChart, result);


        //统计结果
        showStatistics(NumberRounding.average(rList), NumberRounding.average(sList), NumberRounding.average(iList),
                this.fOneCount, this.fOneCount + this.fZeroCount, bOneCount, bOneCount + bZeroCount);
    }


    /**
     * Starts the server lookup; the reply comes back through onEventMainThread as itemIndex 51,
     * groupIndex 1.
     */
    private void requestReport () {
        ServerApi.loadTrainHistoryDetail(historyId);
    }

    /**
     * The handler restores the averaged view after a single swing has been shown; it is created at
     * the end of onCreate, so it exists before any event that schedules it.
     */
    private void initHandler () {

        handler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                super.handleMessage(msg);

                // Message 1 is sent 2000 ms after a swing is selected, and switches the captions
                // and numbers back to the session averages.
                switch (msg.what) {
                    case 1:
                        showSpeedPowerAngle(getString(R.string.ava_speed1), getString(R.string.ava_power1), getString(R.string.ava_deg1));
                        showStatistics(NumberRounding.average(rList), NumberRounding.average(sList), NumberRounding.average(iList), fOneCount, fOneCount + fZeroCount, bOneCount, bOneCount + bZeroCount);
                        break;
                }
            }
        };
    }

    /**
     * Missing extras read as null for strings and 0 for numbers; location decides in onCreate
     * which data source is used.
     */
    private void readIntent () {
        Intent intent = this.getIntent();
        this.trainType = intent.getStringExtra("type");
        this.typeId = intent.getStringExtra("typeID");
        this.times = intent.getLongExtra("times", 0);
        this.batCount = intent.getIntExtra("batNum", 0);
        this.targetCount = intent.getIntExtra("target", 0);
        this.historyId = intent.getStringExtra("HistoryID");
        Logger.debug(TAG, "HistoryID==========" + historyId);
        classId = intent.getStringExtra("classID");
        planId = intent.getStringExtra("planID");
        location=intent.getStringExtra("location");

    }

    /**
     * The action row is visible only for an "action" training whose type id is "1"; trainType and
     * typeId must already be read, so readIntent runs first.
     */
    private void initViews () {
        actionItem = findViewById(R.id.item5);
        if ("action".equals(this.trainType) && "1".equals(this.typeId)) {
            this.actionItem.setVisibility(View.VISIBLE);
        } else {
            this.actionItem.setVisibility(View.GONE);
        }
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.scrollView= (ScrollView) findViewById(R.id.my_scrollview);
        this.rightButton = (ImageButton) findViewById(R.id.iv_right);
        this.rightButton.setVisibility(View.VISIBLE);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.finishProgress = (CircleProgressPercent) findViewById(R.id.finishprogress);
        this.lineChart1 = (LineChart) findViewById(R.id.line_chart1);
        this.lineChart2 = (LineChart) findViewById(R.id.line_chart2);
        this.titleView.setText(getString(R.string.trannning_report));
        this.barChart = (BarChart) findViewById(R.id.barchart);
        this.maxSpeedView = (TextView) findViewById(R.id.tv_maxbatspeed);
        this.totalBatView = (TextView) findViewById(R.id.tv_totalbat);
        this.justLabel = (TextView) findViewById(R.id.just);
        this.progressView = (TextView) findViewById(R.id.progress);
        this.unjustLabel = (TextView) findViewById(R.id.unjust);
        this.upHandLabel = (TextView) findViewById(R.id.uphand);
        this.downHandLabel = (TextView) findViewById(R.id.downhand);
        this.batNumView = (TextView) findViewById(R.id.tv_batnum);
        this.powerView = (TextView) findViewById(R.id.tv_power);
        this.angleView = (TextView) findViewById(R.id.tv_angle);
        this.justProgressView = (CircleProgressPercent) findViewById(R.id.justprogress);
        this.handProgress = (CircleProgressPercent) findViewById(R.id.handpro);
        this.batNumValueView = (TextView) findViewById(R.id.tv_batnub);
        this.powerValueView = (TextView) findViewById(R.id.tv_powerr);
        this.angleValueView = (TextView) findViewById(R.id.tv_anglee);
        this.detailTimeView = (TextView) findViewById(R.id.tv_training_detailtime);
        // The number views share the app-wide typeface held by the application instance.
        this.progressView.setTypeface(MyApplication.getInstance().mtextTypeface);
        this.detailTimeView.setTypeface(MyApplication.getInstance().mtextTypeface);
        this.maxSpeedView.setTypeface(MyApplication.getInstance().mtextTypeface);
        this.totalBatView.setTypeface(MyApplication.getInstance().mtextTypeface);


        this.angleView.setTypeface(MyApplication.getInstance().mtextTypeface);
        this.batNumView.setTypeface(MyApplication.getInstance().mtextTypeface);
        this.powerView.setTypeface(MyApplication.getInstance().mtextTypeface);
    }

    private void bindListeners () {
        this.backButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);

    }

    /**
     * Switches the three caption labels between average captions and single-swing captions, while
     * showStatistics changes the numbers under them.
     */
    protected void showSpeedPowerAngle(String speed, String power, String angle) {
        this.angleValueView.setText(angle);
        this.batNumValueView.setText(speed);
        this.powerValueView.setText(power);
    }

    /**
     * Receives the platform chosen on the post page opened from onClick with request code 0, and
     * shows a share dialog for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no data, are ignored.
        if (requestCode != 0 || data == null) {
            return;
        }
        String url = data.getStringExtra("URL");
        String title = data.getStringExtra("TITLE");
        String imagePath = data.getStringExtra("PICURL");
        int platformId = data.getIntExtra("SHAREID", 100);
        // The author text shown in the share dialog depends on the application's isChina flag.
        String author = MyApplication.getInstance().isChina ?"青风球拍" : "Greenwind";

        if (platformId == 100) { // 未选中任何平台
            return;
        }
        ShareDialog dialog = new ShareDialog(this, url, title, author, imagePath, platformId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The back button closes the screen; the right button shares a screenshot of the report.
     */
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.iv_right:
                // isFastClick(2500L) makes a second tap within the window do nothing, so two
                // screenshots are not taken back to back.
                if (ByteUtils.isFastClick(2500L)) {
                    break;
                }
                // The background is set before capture so the saved image has a backdrop behind
                // the transparent report views.
                scrollView.setBackgroundResource(R.drawable.ic_personal_bcg);
                Bitmap bitmap = ScreenshotUtil.captureScrollView(scrollView);
                scrollView.setBackgroundResource(R.drawable.ic_personal_bcg);
                String imagePath = ScreenshotUtil.saveBitmap("share", bitmap);
                // The saved file path goes to the post page with request code 0, which
                // onActivityResult checks on return.
                ActivityNavigator.openPostPage(this, imagePath, 0);
                break;
        }
    }

    /**
     * Order matters: the bus is registered before any server request so the reply is not missed,
     * the intent is read before the views that depend on it, and the views exist before any loader
     * writes to them.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntent();
        initViews();
        bindListeners();
        // A session opened from a plan reads plan rows; otherwise cached history is used if the
        // HistoryID exists locally, and the server is asked only when it does not.
        if("location".equals(location)){
            loadPlanData();
        }else {
            if (DataBaseUtils.isExistsHistoryID(TrainTable.class, historyId)) {
                loadHistoryData();
            } else {
                requestReport();
            }
        }

        initHandler();
    }

    /**
     * Unregistering balances the registration in onCreate, so events stop reaching a destroyed
     * activity.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two events on the main thread: selecting one swing (43/43) and the server report
     * reply (51/1).
     */
    public void onEventMainThread (ListItemData event) {

        Gson gson = new Gson();
        // The event text holds a 1-based swing index, so "3" shows entry 2 of rList, sList and
        // iList; an empty text is skipped.
        if (event.itemIndex == 43 && event.groupIndex == 43) {

            if (!"".equals(event.text)) {

                int i = Integer.parseInt(event.text);
                showSpeedPowerAngle(getString(R.string.frag_actrual_sudu), getString(R.string.frag_actrual_lidu), getString(R.string.frag_actrual_hudu));
                //统计结果

                showStatistics(Integer.parseInt(rList.get(i - 1)), Integer.parseInt(sList.get(i - 1)), Integer.parseInt(iList.get(i - 1)),
                        fOneCount, fOneCount + fZeroCount, bOneCount, bOneCount + bZeroCount);

                // The single-swing view is temporary: two seconds later message 1 puts the
                // averages back.
                handler.sendEmptyMessageDelayed(1, 2000);
            }

        }
        if (event.itemIndex == 51) {

            switch (event.groupIndex) {
                case 1:
                    // The reply is parsed into TrainReportBean; the session totals and the
                    // per-swing Detail list are read from its errDesc field.
                    TrainReportBean report = gson.fromJson(event.text, TrainReportBean.class);
                    String maxSpeed = report.errDesc.MaxSpeed;
                    String targetAmount = report.errDesc.TargetAmount;
                    String amount = report.errDesc.Amount;
                    String duration = report.errDesc.Duration;
                    List<BatTable> detail = report.errDesc.Detail;
                    if (Integer.parseInt(amount) >= Integer.parseInt(targetAmount)) {
                        finishProgress.setCurCount(100, 100);
                        progressView.setText(Integer.parseInt(amount) * 100 / Integer.parseInt(targetAmount) + "%");
                    }else {
                        finishProgress.setCurCount(Integer.parseInt(amount), Integer.parseInt(targetAmount));
                        progressView.setText(Integer.parseInt(amount) * 100 / Integer.parseInt(targetAmount) + "%");

                    }

                    // Only the part before the first dot is kept, so "125.7" is formatted as 125.
                    detailTimeView.setText(DateUtils.formatDuration(Long.parseLong(duration.split("\\.")[0])));
                    maxSpeedView.setText(maxSpeed);
                    totalBatView.setText(amount);
                    // Appends each swing's columns to the shared lists in the same order, keeping
                    // one index per swing before the charts are drawn.
                    for (int i = 0; i < detail.size(); i++) {
                        tList.add(detail.get(i).T);
                        bList.add(detail.get(i).B);
                        fList.add(detail.get(i).F);
                        rList.add(detail.get(i).R);
                        sList.add(detail.get(i).S);
                        iList.add(detail.get(i).I);
                        dList.add(detail.get(i).D);
                    }
                    //refresh charts
                    this.refreshCharts();
                    // Caches each swing with PlanID and ClassID "-1" under the reply's ID, so a
                    // later visit finds them with the HistoryID-only queries in loadHistoryData.
                    for (int i = 0; i < detail.size(); i++) {

                        BatTableTwo  batTwo = new BatTableTwo();
                        batTwo.setB(detail.get(i).B);
                        batTwo.setD(detail.get(i).D);
                        batTwo.setF(detail.get(i).F);
                        batTwo.setI(detail.get(i).I);
                        batTwo.setS(detail.get(i).S);
                        batTwo.setR(detail.get(i).R);
                        batTwo.setT(detail.get(i).T);
                        batTwo.setHistoryID(report.errDesc.ID);
                        batTwo.setPlanID("-1");
                        batTwo.setClassID("-1");
                        DataBaseUtils.insert(batTwo);
                    }

                    // The summary row is written last; once its HistoryID exists, onCreate takes
                    // the local path instead of asking the server again.
                    TrainTable  table = new TrainTable();
                    table.setDate(DateUtils.formatDate(DateUtils.currentSeconds()));
                    table.setDuration(Long.parseLong(duration.split("\\.")[0]) + "");
                    table.setMaxSpeed(maxSpeed);
                    table.setAmount(amount);
                    table.setTargetAmount(targetAmount);
                    // Any trainType other than "action" is stored as "train".
                    table.setType("action".equals(trainType) ? "action" : "train");
                    table.setFinished(report.errDesc.Finished);
                    table.setHistoryID(report.errDesc.ID);
                    table.setUpdateTime(report.errDesc.UpdateTime);
                    table.setPlanID("-1");
                    table.setClassID("-1");
                    DataBaseUtils.insert(table);

                    break;
            }
        }
    }

}
