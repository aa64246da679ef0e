/*
 * Shows a result screen after a training session, rating the score against the target. The screen
 * reads its results from the launching Intent and shows a picture and message that depend on the
 * stored sex and the percentage reached. It also lets the user go back or open a detailed report.
 * When an EventBus event arrives with item index 53 or 54 and group -1 or 0, it saves the session
 * as a database row. Every exit path finishes the screen with a fade and resets three preference
 * entries keyed by the current device id.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.google.gson.Gson;

import unnamed.ActivityNavigator;
import unnamed.ListItemData;
import unnamed.NumberFormatter;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.StatusBarUtil;
import de.greenrobot.event.EventBus;

public class ToDisplayTrainReportActivity extends Activity implements View.OnClickListener {
    public static String TAG = "ToDisplayTrainReportActivity";
    ImageButton imbBackArrow;
    ImageView ivSex;
    TextView tvNotif;
    Button btnTrainReport;
    String type;//主训练项目本期的类型
    String typeId;//主训练项目本期的ID
    String trainDate;//训练时间
    int target;//设置目标值
    int batNum;//记录的成绩
    long times;//训练的用时
    private String historyId;
    private String batTableList;
    private String maxSpeed;
    private String classId;
    private String planId;

    /**
     * Extra keys are case-sensitive ("typeID", "HistoryID", "classID", "planID"), and missing
     * numeric extras fall back to 0. planId and historyId are only passed on to the detail screen.
     */
    private void readIntentExtras() {
        Intent p = getIntent();
        type = p.getStringExtra("type");
        typeId = p.getStringExtra("typeID");
        times = p.getLongExtra("times", 0);
        batNum = p.getIntExtra("batNum", 0);
        target = p.getIntExtra("target", 0);
        historyId = p.getStringExtra("HistoryID");
        Logger.debug(TAG, "batNum==========" + "target" + batNum + "====" + target);
        classId = p.getStringExtra("classID");
        planId = p.getStringExtra("planID");
        trainDate = p.getStringExtra("trainDate");
        maxSpeed = p.getStringExtra("maxSpeed");
        batTableList = p.getStringExtra("batTableList");
    }

    /**
     * A sex value of 0 selects the female drawable and anything else the male one. The tip text is
     * set either way.
     */
    private void showReportTip(int femaleTip, int maleTip, String tip) {
        int sex = getSex();
        if (sex == 0) {
            //女性
            ivSex.setBackgroundResource(femaleTip);
        } else {
            ivSex.setBackgroundResource(maleTip);
        }
        tvNotif.setText(tip);
    }

    /**
     * 将当前训练数据存到数据库中
     *
     * @param number
     * @param type
     */
    private void saveTrainReport(String number, String type) {
        // Numbers are stored as strings by concatenation. Only classId of the three ids is written
        // to the row; planId and historyId are not.
        FailUpDateActionAndTrainTable trainTable = new FailUpDateActionAndTrainTable();
        trainTable.setType(type);
        trainTable.setTypeID(typeId);
        trainTable.setTarget(target + "");
        trainTable.setAmount(number);
        trainTable.setTimes(times + "");
        trainTable.setTrainDate(trainDate);
        trainTable.setMaxSpeed(maxSpeed + "");
        trainTable.setBatTableList(batTableList);
        trainTable.setClassID(classId);
        DataBaseUtils.insert(trainTable);
    }

    private void setListeners() {
        imbBackArrow.setOnClickListener(this);
        btnTrainReport.setOnClickListener(this);
    }

    private void initViews() {
        imbBackArrow = (ImageButton) findViewById(R.id.imb_backarrow);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvNotif = (TextView) findViewById(R.id.tv_notif);
        btnTrainReport = (Button) findViewById(R.id.btn_trainreport);
        // The percentage uses integer division and must be computed after readIntentExtras. A
        // target of 0 throws ArithmeticException. For example, batNum 35 and target 50 give
        // 3500/50 = 70, which falls in the second tier.
        if (batNum * 100 / target < 70) {
            showReportTip(R.drawable.female1, R.drawable.male1, getString(R.string.train_report_text1));
        } else if (batNum * 100 / target >= 70
                && batNum * 100 / target < 100) {
            showReportTip(R.drawable.female2, R.drawable.male2, getString(R.string.train_report_text2));
        } else if (batNum * 100 / target >= 100
                && batNum * 100 / target < 200) {
            showReportTip(R.drawable.female3, R.drawable.male3, getString(R.string.train_report_text3));
        } else if (batNum * 100 / target >= 200) {
            // The truncated percentage is turned back into a ratio. For example, batNum 250 and
            // target 100 give 250, then 2.5, which is placed between the two strings.
            showReportTip(R.drawable.female4, R.drawable.male4, getString(R.string.train_report_text4) + NumberFormatter.formatDecimal(batNum * 100 / target / 100f) + getString(R.string.train_report_text5));
        }
    }

    /**
     * Get sex
     *
     * @return 0 means woman else man
     */
    private int getSex() {
        // A missing key reads as 0, so the female tip is the default. Any non-zero stored value
        // becomes 1.
        int sex = PrefsUtil.getInt(ToDisplayTrainReportActivity.this, "sex", 0);
        if (sex != 0) {
            sex = 1;
        }
        return sex;
    }

    /**
     * Besides closing with a fade, this resets the device's flag to false and blanks its stored
     * name and type, under keys built from MyApplication.deviceId.
     */
    private void finishAndClearState() {
        this.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        PrefsUtil.putBoolean(this, MyApplication.deviceId, false);
        PrefsUtil.putString(this, MyApplication.deviceId + "name", "");
        PrefsUtil.putString(this, MyApplication.deviceId + "type", "");
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the device entries are also cleared and the fade is
        // applied.
        super.onBackPressed();
        finishAndClearState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_backarrow:
                finishAndClearState();
                break;
            case R.id.btn_trainreport:
                finishAndClearState();
                // The detail screen is started after this one is finishing, with all session
                // values and the literal "location" as the last argument.
                ActivityNavigator.openTrainReportDetail(this,times,batNum,target,type,typeId,classId,planId,historyId,"location");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_trainreport);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        // The check stops the activity from registering twice if onCreate runs again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Extras must be read before initViews, because the tier choice uses batNum and target.
        readIntentExtras();
        initViews();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Item indexes 53 and 54 are handled identically: only
     * groups -1 and 0 save the current score, and other groups are ignored.
     */
    public void onEventMainThread(ListItemData itemData) {
        Gson gson = new Gson();
        if (itemData.itemIndex == 53) {
            switch (itemData.groupIndex) {
                case -1:
                case 0:
                    saveTrainReport(batNum + "", type);
                    break;
                default:
                    break;
            }
        }
        if (itemData.itemIndex == 54) {
            switch (itemData.groupIndex) {
                case -1:
                case 0:
                    saveTrainReport(batNum + "", type);
                    break;
                default:
                    break;
            }
        }
    }
}
