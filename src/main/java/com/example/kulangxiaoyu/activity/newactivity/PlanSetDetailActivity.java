/*
 * Lets the user choose training weekdays for a plan's unfinished classes, reschedules those
 * classes in the local database and sends the chosen days to the server. onCreate reads the plan
 * ID from the intent, loads and filters the classes and, when setting is allowed, ticks the
 * weekday boxes that the stored dates already fall on. Each box toggle updates selectedDays and
 * calls refreshPlan, which computes new dates, writes them back, reloads the list and rewrites the
 * preview text. The checkListening flag mutes the box listener while code ticks boxes itself, and
 * the save result comes back as an EventBus event, received only between onResume and onPause.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.beans.TrainPlanBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ClassListAdapter;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.ResponseErrorHandler;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;
import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for the back arrow, the bottom bar and the reset text, and as the
 * checked-change listener for all seven weekday boxes, so both callbacks switch on the view ID.
 */
public class PlanSetDetailActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    private View headerView;
    private ListView detailList;
    /**
     * 周一
     */
    private CheckBox monCheck;
    /**
     * 周二
     */
    private CheckBox thuCheck;
    /**
     * 周三
     */
    private CheckBox wenCheck;
    /**
     * 周四
     */
    private CheckBox theCheck;
    /**
     * 周五
     */
    private CheckBox friCheck;
    /**
     * 周六
     */
    private CheckBox satCheck;
    /**
     * 周日
     */
    private CheckBox sunCheck;
    private TextView resetButton;
    private TextView bottomText;
    private ImageButton backArrowButton;
    private LinearLayout bottomLayout;
    /**
     * Plan ID from the "TrainID" extra; the class queries, class updates and the server request
     * are all keyed by it.
     */
    private String trainId;
    private TextView previewText;
    private TextView noSetTargetText;
    private ClassListAdapter adapter;
    /**
     * Every class of the plan as read in onCreate; it is used only to build unfinishedClasses.
     */
    private List<ClassesListData> allClasses = new ArrayList<>();
    /**
     * Classes whose finished value is "0", read once in onCreate; its size caps how many weekdays
     * may be chosen, and its order decides which class gets which new date in refreshPlan.
     */
    private List<ClassesListData> unfinishedClasses = new ArrayList<>();
    /**
     * Unfinished classes read again in loadPlanList after their week labels are written; this is
     * the list the adapter is first built on.
     */
    private List<ClassesListData> adapterClasses = new ArrayList<>();
    /**
     * Copy of the unfinished classes that loadPlanList passes to assignWeekdays to tick the boxes
     * from stored dates.
     */
    private List<ClassesListData> mergedClasses = new ArrayList<>();
    /**
     * When false, onCheckedChanged ignores box changes. assignWeekdays clears it before ticking
     * boxes, so those ticks are not taken as user choices, and loadPlanList and refreshPlan set it
     * back.
     */
    private boolean checkListening = true;
    /**
     * From the "canset" extra, default true; when false no list is loaded, no adapter is made and
     * needsClear stays false.
     */
    private boolean canSetPlan = true;
    /**
     * Day count shown in the first preview, from the "weekNum" extra with default 0; refreshPlan
     * shows selectedDays.size() instead.
     */
    private int weekNum;
    /**
     * 是否需要清空不需要的选择框
     */
    private boolean needsClear = false;
    /**
     * key和value都是用户选择的星期数
     */
    private HashMap<Integer,Integer> selectedDays = new HashMap<>();
    /**
     * 该集合用来存放排序过的日期
     */
    private List<Date> classDates= new ArrayList<>();
    /**
     * Row that gets the new plan ID and class dates after a successful save and is then written
     * through updataTrain.
     */
    private TrainingTable trainingTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_set_detail);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        trainingTable = new TrainingTable();
        Intent intent = getIntent();
        if (intent != null){
            trainId = intent.getStringExtra("TrainID");
            weekNum = intent.getIntExtra("weekNum", 0);
            canSetPlan = intent.getBooleanExtra("canset",true);
        }

        allClasses = DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);

        //筛选出未完成的课
        for (int i = 0; i < allClasses.size(); i++) {
            // Only a finished value equal to the string "0" counts as unfinished; null or any
            // other value is treated as done.
            if ("0".equals(allClasses.get(i).getFinished())){
                unfinishedClasses.add(allClasses.get(i));
            }

        }

        // initViews must run before loadPlanList, which ticks boxes and sets the adapter.
        // needsClear is set after loading, so the boxes ticked from stored dates are wiped by the
        // user's first toggle rather than during loading.
        initViews();
        if (canSetPlan){
            loadPlanList();
            needsClear = true;
        }

    }

    private void loadPlanList() {
        mergedClasses.addAll(unfinishedClasses);
        // Ticks the box for each unfinished class's stored weekday and writes its week label; with
        // checkListening false these ticks never enter selectedDays, which stays empty until the
        // user toggles a box.
        assignWeekdays(mergedClasses);

        // Queries again instead of reusing unfinishedClasses, so the rows read here already carry
        // the week labels just written by assignWeekdays.
        List<ClassesListData> temp = DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
        for (int i = 0; i < temp.size(); i++) {
            if ("0".equals(temp.get(i).getFinished())){
                adapterClasses.add(temp.get(i));
            }

        }

        adapter = new ClassListAdapter(getApplicationContext(), adapterClasses);

        detailList.setAdapter(adapter);

        // This first preview counts weeks over temp, which is every class of the plan, finished
        // ones included, while the list shows only unfinished ones.
        previewText.setText(getString(R.string.plan_set_detail_text2) +
                weekNum + getString(R.string.plan_set_detail_text3) + countWeeks(temp) + getString(R.string.plan_set_detail_text4));

        // Re-enables the box listener that assignWeekdays muted.
        checkListening = true;
    }

    /**
     * 清除其他日期的checkbox（仅在needsClear为true时执行一次）
     */
    private void clearOtherDays(int day){
        // Runs at most once after loading. The flag is cleared before unchecking because each
        // setChecked(false) on a ticked box fires onCheckedChanged, which calls back here and must
        // not clear again. Days 1 to 7 run Monday to Sunday and each case unchecks the other six
        // boxes, so day 3 leaves only wenCheck; a day outside 1 to 7 unchecks nothing but still
        // uses up the flag.
        if (needsClear){
            needsClear = false;
            switch (day) {
                case 1:
                    thuCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    theCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 2:
                    monCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    theCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 3:
                    monCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    theCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 4:
                    monCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 5:
                    monCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    theCheck.setChecked(false);
                    satCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 6:
                    monCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    theCheck.setChecked(false);
                    friCheck.setChecked(false);
                    sunCheck.setChecked(false);
                    break;
                case 7:
                    monCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    wenCheck.setChecked(false);
                    theCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                    break;
            }

            needsClear = false;
        }

    }

    /**
     * 分配数据库中的日期到日期选择器 按钮上
     *
     */
    private void assignWeekdays(List<ClassesListData> classDates) {

        // Muted here and never re-enabled in this method; each caller sets checkListening back to
        // true afterwards.
        checkListening = false;

        for (int i = 0; i < classDates.size(); i++) {
            // A fresh object carrying only the week label is passed to the update for each class.
            ClassesListData ld = new ClassesListData();
            Date date = null;
            // Stored dates are parsed as yyyy-MM-dd, giving midnight local time of that day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(classDates.get(i).getClassDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Date.getDay numbers Sunday 0 to Saturday 6, unlike the Monday-first 1 to 7 used by
            // selectedDays. Boxes are only ticked here, never unticked.
            switch (date.getDay()) {
                case 0: //周日
                    sunCheck.setChecked(true);
                    ld.setWeek(getString(R.string.sun));
                    break;
                case 1: //周一
                    monCheck.setChecked(true);

                    ld.setWeek(getString(R.string.mon));
                    break;
                case 2: //周二
                    thuCheck.setChecked(true);

                    ld.setWeek(getString(R.string.tues));
                    break;
                case 3: //周三
                    wenCheck.setChecked(true);

                    ld.setWeek(getString(R.string.wind));
                    break;
                case 4: //周四
                    theCheck.setChecked(true);

                    ld.setWeek(getString(R.string.thuse));
                    break;
                case 5: //周五
                    friCheck.setChecked(true);

                    ld.setWeek(getString(R.string.fir));
                    break;
                case 6: //周六
                    satCheck.setChecked(true);

                    ld.setWeek(getString(R.string.statur));
                    break;
            }

            // Stores the week label on the row matched by this class's ID within the plan.
            DataBaseUtils.updataTrainDetailClass(ld, classDates.get(i).getClassID(), trainId);
        }
    }


    /**
     * 返回该课程周期包含的周数
     */
    private int countWeeks(List<ClassesListData> mergedClasses) {
        Date startDate = null;
        Date endDate = null;
        int startMon = 1;
        int endMon = 1;
        int weeks = 0;

        // With zero or one class the result is 1. Otherwise the first and last entries are taken
        // as start and end, so the list must already be in date order.
        if (mergedClasses.size() > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                startDate = sdf.parse(mergedClasses.get(0).getClassDate());
                endDate = sdf.parse(mergedClasses.get(mergedClasses.size() - 1).getClassDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // WEEK_OF_YEAR follows the default locale's calendar rules, including which day starts
            // a week.
            startMon = calendar.get(Calendar.WEEK_OF_YEAR);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(endDate);
            endMon = calendar1.get(Calendar.WEEK_OF_YEAR);

            // Moves a Sunday back one week so that, where the calendar starts weeks on Sunday,
            // Monday through Sunday count as one week. Example: first class on a Monday in week
            // 10, last on a Sunday reported as week 12; it becomes 11, giving 11 - 10 + 1 = 2
            // weeks.
            if (endDate.getDay() == 0) {
                endMon = endMon - 1;
            }
            if (startDate.getDay() == 0) {
                startMon = startMon - 1;
            }
            // Handles a span across New Year by adding the start year's week count: start week 51,
            // end week 2 and a 52-week year give 2 + 52 = 54, so 54 - 51 + 1 = 4 weeks.
            if (endMon < startMon) {
                endMon = endMon + calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
            }

            weeks = endMon - startMon + 1;
        } else {
            weeks = 1;
        }
        return weeks;
    }


    private void initViews() {
        // The header holding the preview text is inflated separately and added to the list, so
        // previewText is looked up in headerView rather than in the activity layout.
        headerView = View.inflate(getApplicationContext(), R.layout.plan_set_detail_header, null);
        detailList = (ListView) findViewById(R.id.detail_list);
        detailList.addHeaderView(headerView);
        previewText = (TextView) headerView.findViewById(R.id.preview);
        bottomText = (TextView) findViewById(R.id.bootom_text);
        monCheck = (CheckBox) findViewById(R.id.mon);
        thuCheck = (CheckBox) findViewById(R.id.thu);
        wenCheck = (CheckBox) findViewById(R.id.wen);
        theCheck = (CheckBox) findViewById(R.id.the);
        friCheck = (CheckBox) findViewById(R.id.fri);
        satCheck = (CheckBox) findViewById(R.id.sat);
        sunCheck = (CheckBox) findViewById(R.id.sun);
        backArrowButton = (ImageButton) findViewById(R.id.ib_backarrow);
        bottomLayout = (LinearLayout) findViewById(R.id.bootom);
        resetButton = (TextView) findViewById(R.id.reset);
        noSetTargetText = (TextView) findViewById(R.id.nosetTarget);

        resetButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // All seven boxes report to this activity's onCheckedChanged, the only place user
        // selections enter selectedDays.
        monCheck.setOnCheckedChangeListener(this);
        thuCheck.setOnCheckedChangeListener(this);
        wenCheck.setOnCheckedChangeListener(this);
        theCheck.setOnCheckedChangeListener(this);
        friCheck.setOnCheckedChangeListener(this);
        satCheck.setOnCheckedChangeListener(this);
        sunCheck.setOnCheckedChangeListener(this);
    }

    /**
     * 按选择的星期重新安排未完成课程的日期并刷新列表
     */
    private void refreshPlan() {
        // Rebuilt on each call; after the call it holds the dates of the latest selection, which
        // onEventMainThread later saves.
        classDates.clear();
        /**
         * 按日期大小排序
         */
        List<Map.Entry<Integer,Integer>> mappingList = new ArrayList<Map.Entry<Integer,Integer>>(selectedDays.entrySet());
        Collections.sort(mappingList, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> mapping1, Map.Entry<Integer, Integer> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });

        // Offsets are added to the current moment, so new dates keep today's time of day; only the
        // calendar day is later written.
        Date date = new Date();
        int weekday = date.getDay();
        if (weekday == 0) {
            weekday = 7; //周日按7处理
        }

        for (int i = 0; i < mappingList.size(); i++) {
            Date nextDay = null;
            // Finds the next occurrence of each chosen weekday, today included. Example: today
            // Thursday (4) and chosen Monday (1) give 1 - 4 + 7 = 4 days ahead; chosen Thursday
            // gives 0, today. The largest product, six days in milliseconds, stays within int
            // range.
            if (weekday <= mappingList.get(i).getValue()){
                nextDay = new Date(date.getTime() + (mappingList.get(i).getValue() - weekday) * 24 * 60 * 60 * 1000);
            }else {
                nextDay = new Date(date.getTime() + (mappingList.get(i).getValue() - weekday + 7) * 24 * 60 * 60 * 1000);
            }
            classDates.add(nextDay);
        }
        //时间排序
        Collections.sort(classDates, new Comparator<Date>() {

            @Override
            public int compare(Date date, Date t1) {
                return date.compareTo(t1);
            }
        });

        //如果未完成盒子数（上课次数）大于选择的日期,后面的日期按间隔为一周处理
        if (classDates.size() > 0) {
            // Repeats the pattern weekly by adding one week to the date i places in. Example:
            // sorted Thu, Mon and five unfinished classes give Thu, Mon, Thu+7, Mon+7, Thu+14, the
            // fifth built from the added third. The guard above keeps get(0) off an empty list.
            int i = 0;
            while (unfinishedClasses.size() > classDates.size()) {
                Date nextDate = new Date(classDates.get(i).getTime() + 604800000L);
                classDates.add(nextDate);
                i++;
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The k-th sorted date goes to the k-th unfinished class in its onCreate order.
        // onCheckedChanged keeps the chosen days at or below the unfinished count, so the
        // week-filling loop stops exactly at that count and k stays inside unfinishedClasses.
        for (int k = 0; k < classDates.size(); k++) {
            ClassesListData ld = new ClassesListData();
            ld.setClassDate(formatter.format(classDates.get(k)));

            Logger.debug("plandebug","日期="+formatter.format(classDates.get(k)));
            DataBaseUtils.updataTrainDetailClass(ld, unfinishedClasses.get(k).getClassID(), trainId);
        }
        //判断是否有选择的日期数
        if (selectedDays.size() == 0) {
            // Unchecking a ticked box fires onCheckedChanged, which calls refreshPlan again with
            // the same empty selection; unchecking a box that is already clear fires nothing.
            monCheck.setChecked(false);
            thuCheck.setChecked(false);
            wenCheck.setChecked(false);
            theCheck.setChecked(false);
            friCheck.setChecked(false);
            satCheck.setChecked(false);
            sunCheck.setChecked(false);

            if (adapter != null) {
                adapter.clear();
            }


            previewText.setText("");
            selectedDays.clear();
        } else {
            List<ClassesListData> temp = new ArrayList<>();
            // Re-reads the plan after the new dates are stored, then ticks the boxes for their
            // weekdays with the listener muted and rewrites each class's week label to match its
            // new date.
            List<ClassesListData> listDatas = DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);

            for (int i = 0; i < listDatas.size(); i++) {
                if ("0".equals(listDatas.get(i).getFinished())){
                    temp.add(listDatas.get(i));
                }

            }
            assignWeekdays(temp);

            List<ClassesListData> clist = new ArrayList<>();
            // A further read after the week labels are written, so the list shows both the new
            // dates and the new labels.
            List<ClassesListData> mList = DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);

            for (int i = 0; i < mList.size(); i++) {
                if ("0".equals(mList.get(i).getFinished())){
                    clist.add(mList.get(i));
                }

            }


            // adapter is still null when canSetPlan was false, because only loadPlanList creates
            // it before this point.
            if (adapter == null) {
                adapter = new ClassListAdapter(getApplicationContext(), clist);
                detailList.setAdapter(adapter);
            } else {
                adapter.update(clist);
            }
            // From here the preview counts the chosen days instead of weekNum, and the weeks are
            // counted over the rescheduled unfinished classes.
            previewText.setText(getString(R.string.plan_set_detail_text2) +
                    selectedDays.size() + getString(R.string.plan_set_detail_text3) + countWeeks(clist) + getString(R.string.plan_set_detail_text4));

            // Re-enables the listener muted by assignWeekdays above; the empty-selection branch
            // never mutes it.
            checkListening = true;
        }
    }


    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The subscription exists only while the screen is in the foreground, so a save result
        // posted while paused does not reach onEventMainThread.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Skips changes made by assignWeekdays. Box IDs map to days 1 to 7, Monday to Sunday, and
        // each chosen day is stored as both key and value in selectedDays.
        if (checkListening) {
            int dayOfTheWeek = 0;
            switch (compoundButton.getId()) {
                case R.id.mon:
                    dayOfTheWeek = 1;
                    if (isChecked) {
                        // A day is added only while fewer days are chosen than there are
                        // unfinished classes; otherwise the box is unchecked again, which
                        // re-enters this method as an uncheck, and a toast is shown. Example: two
                        // unfinished classes with Monday and Friday chosen, ticking Sunday is
                        // refused.
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            // Every branch calls clearOtherDays, so the first toggle after
                            // loading, of any kind, wipes the boxes that were ticked from stored
                            // dates.
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            monCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }

                    } else {
                        // Removing a day that was never added, such as one ticked from stored
                        // dates, leaves selectedDays unchanged.
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;
                case R.id.thu:
                    // Same rules as Monday, for day 2.
                    dayOfTheWeek = 2;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            thuCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;
                case R.id.wen:
                    dayOfTheWeek = 3;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            wenCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;
                case R.id.the:
                    dayOfTheWeek = 4;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            theCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;
                case R.id.fri:
                    dayOfTheWeek = 5;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            friCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;
                case R.id.sat:
                    dayOfTheWeek = 6;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            satCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }

                    break;
                case R.id.sun:
                    // Sunday is day 7 here, matching the 7 that refreshPlan uses for today when it
                    // is Sunday.
                    dayOfTheWeek = 7;
                    if (isChecked) {
                        if (selectedDays.size() < unfinishedClasses.size()) {
                            selectedDays.put(dayOfTheWeek,dayOfTheWeek);
                            clearOtherDays(dayOfTheWeek);
                        } else {
                            sunCheck.setChecked(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
                            clearOtherDays(dayOfTheWeek);
                        }
                    } else {
                        selectedDays.remove(dayOfTheWeek);
                        clearOtherDays(dayOfTheWeek);
                    }
                    break;

            }

            // Runs after every accepted or refused toggle, so dates, list and preview follow each
            // change; the nested callbacks fired by setChecked inside this method each run it too.
            refreshPlan();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.bootom:

                // No box ticked means nothing to submit, so only a toast is shown.
                if (!monCheck.isChecked() && !thuCheck.isChecked() && !wenCheck.isChecked() &&
                        !theCheck.isChecked() && !friCheck.isChecked() && !satCheck.isChecked()
                        && !sunCheck.isChecked()){
                    Toast.makeText(getApplicationContext(),getString(R.string.traininghistory_text3),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Boxes can be ticked from stored dates while selectedDays is empty; then there is
                // no new choice and the screen just closes.
                if (selectedDays.size() > 0) {
                    // Only sends the request; the result returns as a ListItemData event, and
                    // onEventMainThread closes the screen on success.
                    ServerApi.addTrainPlan(trainId, selectedDays);

                } else {
                    finish();
                    return;
                }

                break;

            case R.id.reset:
                // Unchecking ticked boxes fires onCheckedChanged for each, which removes the day
                // and refreshes the dates; the list, preview and selection are then emptied
                // outright.
                monCheck.setChecked(false);
                thuCheck.setChecked(false);
                wenCheck.setChecked(false);
                theCheck.setChecked(false);
                friCheck.setChecked(false);
                satCheck.setChecked(false);
                sunCheck.setChecked(false);
                if (adapter != null) {
                    adapter.clear();
                }

                previewText.setText("");

                selectedDays.clear();
                break;
        }
    }

    /**
     * Handles only events whose itemIndex is 55; within them groupIndex 1 is the success path and
     * 0 the error path, and any other group value is ignored.
     */
    public void onEventMainThread(ListItemData message) {
        Gson gson = new Gson();
        if (message.itemIndex == 55) {

            switch (message.groupIndex) {
                case 1:
                    Toast.makeText(getApplicationContext(),getString(R.string.training_detail_text4_set_success),Toast.LENGTH_SHORT).show();
                    // Records in shared preferences that a plan now exists.
                    PrefsUtil.putBoolean(getApplicationContext(),"HAVAPLAN",true);

                    // The success body is parsed as TrainPlanBeans, and the new plan's ID is read
                    // from its getErrDesc() object.
                    TrainPlanBeans trainPlanBeans= gson.fromJson(message.text,TrainPlanBeans.class);
                    trainingTable.setPlanID(trainPlanBeans.getErrDesc().getID());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    StringBuffer sb = new StringBuffer();
                    // Joins the dates from the last refreshPlan as yyyy-MM-dd, each followed by a
                    // comma, the last one included; with no dates the string stays empty.
                    for (int i = 0; i < classDates.size(); i++) {
                        Logger.debug("plandebug","日期="+sdf.format(classDates.get(i)));
                        sb.append(sdf.format(classDates.get(i))+",");
                    }

                    trainingTable.setClassDate(sb.toString());
                    DataBaseUtils.updataTrain(trainingTable);

                    finish();

                    break;
                case 0:
                    // The error body goes to the shared error handler and the screen stays open
                    // for another try.
                    ResponseErrorHandler.handleResponse(message.text);
                    break;
            }

        }
    }
}
