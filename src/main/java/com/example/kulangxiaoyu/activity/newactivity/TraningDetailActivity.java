package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.beans.TraingDetailBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.model.TrainingDetailTable;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.example.kulangxiaoyu.views.TransProgress;
import com.example.kulangxiaoyu.views.TransprogressDetail;
import com.google.gson.Gson;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ListItemData;
import unnamed.ActivityNavigator;
import unnamed.ByteUtils;
import unnamed.ClassListAdapter;
import de.greenrobot.event.EventBus;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.ResponseErrorHandler;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;
import unnamed.ToastUtils;
import unnamed.VideoListAdapter;

/**
 * Acts as its own click listener for the bottom button and as the item listener for the class
 * list; both are wired in initViews.
 */
public class TraningDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static String TAG = TraningDetailActivity.class.getSimpleName();
    private View headerView;
    private ImageButton finishButton;
    private TextView moreText;
    private TextView planLevelText;
    private TextView planNameText;
    private TextView planDescText;
    private TextView progressText;
    private TextView trainingTimeText, trainingTimesText, trainingDayText;
    private TextView startActionText, downloadText;
    private LinearLayout bottomLayout;
    private ListView detailList;
    private ClassListAdapter classAdapter;
    private RecyclerView horRecyclerView;
    /**
     * The first four are filled from the launching intent extras ID, Name, Level and Describe;
     * planId comes instead from the saved TrainingTable in loadData.
     */
    private String trainId, trainName, trainLevel, trainDescribe, planId;
    /**
     * Parsed server response; stays null when the screen was bound from the database, which is why
     * the download path checks it.
     */
    private TraingDetailBeans detailBeans;
    /**
     * detailTable is the row written by saveDetailToDb; savedDetailTable is the row read back in
     * bindDbData for offline display and for state checks in onClick.
     */
    private TrainingDetailTable detailTable, savedDetailTable;
    private TransProgress transProgress;
    private TransprogressDetail transProgressDetail;
    private RelativeLayout classProgressLayout, downloadProgressLayout;
    /**
     * True from the bottom-button tap that starts DownloadTask until an event reports completion
     * or failure, or the network drops; most navigation is refused while it is set.
     */
    private boolean downloading = false;
    private int downloadCount = 0;
    private NetStatusReceiver netStatusReceiver;
    private Handler handler;
    private ClassesListData classData;
    /**
     * One progress slot per class plus one extra, allocated when the class list is bound; slot i
     * belongs to the i-th class id in downloadedClassIds, not to list position i.
     */
    private int[] downloadedSizes;
    /**
     * Sum of the content lengths of all class videos, persisted under fileTotalLength so a
     * recreated screen can still show and complete progress.
     */
    private int totalFileLength;
    /**
     * Class ids in the order their first download message arrived; membership decides whether a
     * Handler message is read as a size or as a progress value.
     */
    private List<Integer> downloadedClassIds = new ArrayList<>();
    private List<TrainDetailVedio> videoList = new ArrayList<>();
    private List<ClassesListData> classList = new ArrayList<>();
    /**
     * Selects whether onClick and onItemClick read detailBeans or the database copies; set false
     * only by the offline branch of loadData.
     */
    private boolean useNetData = true;
    /**
     * Set when the network drops mid-download so the next connect event can restart it by
     * replaying the bottom-button click.
     */
    private boolean reconnecting = false;

    /**
     * Looks the video up again in the database by position rather than in videoList, so the
     * strip's order must match the rows stored for trainId.
     */
    private void playVideo(int position) {
        if (downloading) {
            Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
        } else {
            List<TrainDetailVedio> dbVideoList = (List<TrainDetailVedio>) DataBaseUtils.selectOfTrainClass(TrainDetailVedio.class, trainId);
            Intent myVideo = new Intent(TraningDetailActivity.this, MyVedioActivity.class);
            myVideo.putExtra("TrainID", trainId);
            myVideo.putExtra("VedioID", dbVideoList.get(position).getVedioID());
            myVideo.putExtra("VedioURL", dbVideoList.get(position).getUrl());
            startActivity(myVideo);
        }
    }

    /**
     * Sets the bottom button text, colour and clickability and the more link from a plan state
     * string; state 3 and unknown states leave the views as they are.
     */
    private void updateStartButton(String state, List<ClassesListData> classesListDatalist) {
        switch (state) {
            case "0":
                startActionText.setText(getString(R.string.training_detail_text3_join));
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.buff));
                moreText.setVisibility(View.GONE);
                break;
            case "1":
                startActionText.setText(getString(R.string.training_detail_text3));
                moreText.setVisibility(View.VISIBLE);
                // The plan's class dates are a comma-separated list of yyyy-MM-dd strings; date i
                // is paired with class i of the given list.
                TrainingTable trainingTable = (TrainingTable) DataBaseUtils.selectOfTrain(TrainingTable.class);
                String dateString = trainingTable.getClassDate();
                String[] dateArray = dateString.split(",");
                Date today = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // Each date that is not today greys and disables the button; the first one equal
                // to today re-enables it and ends the loop. Example: with dates A, today, C, the
                // first pass greys, the second takes its text from class 1 and breaks; if no date
                // matches, the button stays grey with the not-today text.
                for (int a = 0; a < dateArray.length; a++) {
                    Logger.debug("trace0901", "dateArray[]=" + dateArray[a] + ";df.format(today)=" + df.format(today));
                    if (!df.format(today).contentEquals(dateArray[a])) {
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                        bottomLayout.setClickable(false);// 设置不可点击
                        startActionText.setText(getString(R.string.training_detail_text3_notoaday));
                    } else {
                        // A finished flag of "1" on today's class switches the text to the
                        // finished variant instead of the start text.
                        if ("1".equals(classesListDatalist.get(a).getFinished())) {
                            startActionText.setText(getString(R.string.training_detail_tv4));
                        } else {
                            startActionText.setText(getString(R.string.training_detail_text3));
                        }
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.buff));
                        bottomLayout.setClickable(true);
                        break;
                    }
                }

                break;
            case "2":
                startActionText.setText(getString(R.string.training_detail_text3_join));
                moreText.setVisibility(View.GONE);
                break;
            case "3":
                break;
        }
    }

    /**
     * Listens for connectivity broadcasts; a drop while downloading clears downloading, hides the
     * progress bar and marks reconnecting, and the next Wi-Fi or mobile connection replays the
     * bottom-button click, which reruns onClick and so restarts DownloadTask if the videos still
     * fall short.
     */
    private void registerNetReceiver() {
        netStatusReceiver = new NetStatusReceiver();
        netStatusReceiver.setListener(new NetStatusReceiver.NetStatusListener() {
            @Override
            public void onWifiConnected() {
                // Only a download cut off by onDisconnected is resumed; ordinary connectivity
                // changes do nothing.
                if (reconnecting) {
                    bottomLayout.performClick();
                }
            }

            @Override
            public void onMobileConnected() {
                if (reconnecting) {
                    bottomLayout.performClick();
                }
            }

            @Override
            public void onDisconnected() {
                // Clearing downloading here is what lets the replayed click pass the downloading
                // check in onClick.
                if (downloading) {
                    downloading = false;
                    reconnecting = true;
                    startActionText.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                    ToastUtils.show(TraningDetailActivity.this, R.string.connect_failuer_toast, Toast.LENGTH_SHORT);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStatusReceiver, intentFilter);
    }

    /**
     * Finds the screen views and those in a separately inflated header; the header is added to the
     * ListView so it scrolls with the classes and takes list position 0, which onItemClick skips.
     */
    private void initViews() {
        detailList = (ListView) findViewById(R.id.detail_list);
        headerView = View.inflate(getApplicationContext(), R.layout.activity_trans_detail, null);
        planLevelText = (TextView) headerView.findViewById(R.id.plan_level);
        planNameText = (TextView) headerView.findViewById(R.id.plan_name);
        planDescText = (TextView) headerView.findViewById(R.id.plan_desc);
        progressText = (TextView) headerView.findViewById(R.id.jindu);
        trainingTimeText = (TextView) headerView.findViewById(R.id.traning_time);
        trainingTimesText = (TextView) headerView.findViewById(R.id.traning_times);
        trainingDayText = (TextView) headerView.findViewById(R.id.traning_day);
        trainingTimeText.setTypeface(MyApplication.getInstance().mtextTypeface);
        trainingTimesText.setTypeface(MyApplication.getInstance().mtextTypeface);
        trainingDayText.setTypeface(MyApplication.getInstance().mtextTypeface);
        startActionText = (TextView) findViewById(R.id.startAction);
        downloadText = (TextView) findViewById(R.id.downloadView);
        transProgressDetail = (TransprogressDetail) findViewById(R.id.progressScmain);
        transProgress = (TransProgress) headerView.findViewById(R.id.progressSc);
        // Max 100 because the header bar is fed the plan percent directly.
        transProgress.setMaxCount((float) 100.0);
        classProgressLayout = (RelativeLayout) headerView.findViewById(R.id.class_jindu);
        bottomLayout = (LinearLayout) findViewById(R.id.bootom);
        downloadProgressLayout = (RelativeLayout) findViewById(R.id.downloadprogress);
        finishButton = (ImageButton) headerView.findViewById(R.id.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (downloading) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        });
        moreText = (TextView) headerView.findViewById(R.id.more);
        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (downloading) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(TraningDetailActivity.this, PlanSetDetailActivity.class);
                    intent.putExtra("TrainID", trainId);
                    intent.putExtra("planID", planId);
                    startActivity(intent);
                }
            }
        });
        detailList.addHeaderView(headerView);
        horRecyclerView = (RecyclerView) headerView.findViewById(R.id.hor_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horRecyclerView.setLayoutManager(linearLayoutManager);
        detailList.setOnItemClickListener(this);
        bottomLayout.setOnClickListener(this);
        // The bottom button stays disabled until one of the bind methods has set a class adapter.
        bottomLayout.setClickable(false);
    }

    /**
     * A network type of 0 binds the rows saved earlier and switches to database mode; otherwise
     * the request is only sent here, and its answer arrives later through onEventMainThread, which
     * relies on the EventBus registration done just before in onResume.
     */
    private void loadData() {
        if (ByteUtils.getNetworkType() == 0) {
            bindDbData();
            useNetData = false;
        } else {
            ServerApi.loadTrainDetail(trainId);
        }
        // planId always comes from the stored TrainingTable, in either mode, and is passed on to
        // the plan and class screens.
        TrainingTable trainingTable = (TrainingTable) DataBaseUtils.selectOfTrain(TrainingTable.class);
        planId = trainingTable.getPlanID();
    }

    /**
     * Fills the header, video strip and class list from detailBeans, then stores the same data in
     * the background with SaveDetailTask so bindDbData can show it offline.
     */
    private void bindNetData() {
        String[] levelTexts = getResources().getStringArray(R.array.training_detail_level);
        // Level "1", "2" and "3" map to slots 0, 1 and 2 of the level string array; any other
        // value keeps the current text.
        switch (trainLevel) {
            case "1":
                planLevelText.setText(levelTexts[0]);
                break;
            case "2":
                planLevelText.setText(levelTexts[1]);
                break;
            case "3":
                planLevelText.setText(levelTexts[2]);
                break;
            default:
                break;
        }
        // The progress block is shown for every plan state other than "0" and hidden for "0".
        if (!detailBeans.getErrDesc().getPlanState().contentEquals("0")) {
            classProgressLayout.setVisibility(View.VISIBLE);
        } else {
            classProgressLayout.setVisibility(View.GONE);
        }
        planNameText.setText(trainName);
        planDescText.setText(trainDescribe);
        // Example: a percent of "40" shows the progress label followed by 40% and sets the header
        // bar to 40 of 100.
        progressText.setText(getString(R.string.training_detail_text5) + detailBeans.getErrDesc().getPercent() + "%");
        transProgress.setCurrentCount(NumberUtils.toInt(detailBeans.getErrDesc().getPercent()));
        trainingTimeText.setText(detailBeans.getErrDesc().getBattingTimes());
        trainingTimesText.setText(detailBeans.getErrDesc().getTrainTimes());
        trainingDayText.setText(detailBeans.getErrDesc().getTrainDays());
        // Appends to videoList without clearing it; onPause empties the list so that a resume does
        // not show each video twice.
        for (int a = 0; a < detailBeans.getErrDesc().getVideoList().size(); a++) {
            TrainDetailVedio trainDetailVedio = new TrainDetailVedio();
            trainDetailVedio.setTitle(detailBeans.getErrDesc().getVideoList().get(a).getTitle());
            trainDetailVedio.setTmb(detailBeans.getErrDesc().getVideoList().get(a).getTmb());
            trainDetailVedio.setUrl(detailBeans.getErrDesc().getVideoList().get(a).getUrl());
            trainDetailVedio.setVedioID(detailBeans.getErrDesc().getVideoList().get(a).getID());
            trainDetailVedio.setTrainID(trainId);
            videoList.add(trainDetailVedio);
        }
        VideoListAdapter videoListAdapter = new VideoListAdapter(TraningDetailActivity.this, videoList);
        horRecyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setOnVideoClickListener(new VideoListAdapter.OnVideoClickListener() {

            @Override
            public void onVideoClick(View view, int position) {
                if (downloading) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                } else {
                    playVideo(position);
                }
            }
        });
        // An empty video list hides the strip entirely.
        if (detailBeans.getErrDesc().getVideoList().size() == 0) {
            horRecyclerView.setVisibility(View.GONE);
        }
        classAdapter = new ClassListAdapter(TraningDetailActivity.this, detailBeans.getErrDesc().getClasses());
        detailList.setAdapter(classAdapter);
        bottomLayout.setClickable(true);
        // One slot per class plus one, so the Handler can record each class's downloaded bytes.
        downloadedSizes = new int[detailBeans.getErrDesc().getClasses().size() + 1];
        updateStartButton(detailBeans.getErrDesc().getPlanState(), detailBeans.getErrDesc().getClasses());
        new SaveDetailTask().execute(new Void[0]);
    }

    /**
     * Offline counterpart of bindNetData, reading the detail row, videos and classes saved for
     * trainId; unlike the network path it only shows the progress block when the saved state is
     * not "0" and never hides it.
     */
    private void bindDbData() {
        String[] levelTexts = getResources().getStringArray(R.array.training_detail_level);
        savedDetailTable = (TrainingDetailTable) DataBaseUtils.selectOfTrainDetailofId(TrainingDetailTable.class, trainId);
        switch (trainLevel) {
            case "1":
                planLevelText.setText(levelTexts[0]);
                break;
            case "2":
                planLevelText.setText(levelTexts[1]);
                break;
            case "3":
                planLevelText.setText(levelTexts[2]);
                break;
            default:
                break;
        }
        planNameText.setText(trainName);
        planDescText.setText(trainDescribe);
        if (!savedDetailTable.getState().contentEquals("0"))
            classProgressLayout.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.training_detail_text5) + savedDetailTable.getPercent() + "%");
        transProgress.setCurrentCount(NumberUtils.toInt(savedDetailTable.getPercent()));
        // Counts are shown only when a batting-times value was saved; otherwise the layout
        // defaults stay.
        if (savedDetailTable.getBattingTimes() != null) {
            trainingTimeText.setText(savedDetailTable.getBattingTimes());
            trainingTimesText.setText(savedDetailTable.getTrainTimes());
            trainingDayText.setText(savedDetailTable.getTrainDays());
        }
        // The database query can return null, so the strip and the class list are set up only for
        // non-null results.
        videoList = (List<TrainDetailVedio>) DataBaseUtils.selectOfTrainClass(TrainDetailVedio.class, trainId);
        if (videoList != null) {
            VideoListAdapter videoListAdapter = new VideoListAdapter(TraningDetailActivity.this, videoList);
            horRecyclerView.setAdapter(videoListAdapter);
            videoListAdapter.setOnVideoClickListener(new VideoListAdapter.OnVideoClickListener() {

                @Override
                public void onVideoClick(View view, int position) {
                    if (downloading) {
                        Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                    } else {
                        playVideo(position);
                    }
                }
            });
            if (videoList.size() == 0) {
                horRecyclerView.setVisibility(View.GONE);
            }
        }
        classList = (List<ClassesListData>) DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
        if (classList != null) {
            classAdapter = new ClassListAdapter(TraningDetailActivity.this, classList);
            detailList.setAdapter(classAdapter);
            bottomLayout.setClickable(true);
            downloadedSizes = new int[classList.size() + 1];
        }
        updateStartButton(savedDetailTable.getState(), classList);
    }

    /**
     * Picks today's class by matching the stored class dates, reads its target and finished
     * amounts, type and title from the database, opens the realtime sport screen in train mode and
     * closes this one.
     */
    private void recordTrainingAndFinish() {
        List<ClassesListData> dbClassList = (List<ClassesListData>) DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
        TrainingTable trainingTable = (TrainingTable) DataBaseUtils.selectOfTrain(TrainingTable.class);
        String dateString = trainingTable.getClassDate();
        String[] dateArray = dateString.split(",");
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateArray.equals(df.format(today));
        // If no date equals today, index stays 0 and the first class is used. Example: dates A,
        // today, today give index 2.
        int index = 0;
        // the last class date that matches today wins
        for (int a = 0; a < dateArray.length; a++) {
            if (dateArray[a].contentEquals(df.format(today))) {
                index = a;
            }
        }
        Logger.debug("trace0901", "index=" + index);
        String classAccount = dbClassList.get(index).getAmount();
        String classId = dbClassList.get(index).getClassID();
        String trainID = dbClassList.get(index).getTrainID();
        String typeID = dbClassList.get(index).getTypeID();
        String classTitle = dbClassList.get(index).getTitle();
        String finishedAccount = dbClassList.get(index).getFinishedAmount();
        // Amounts are stored as strings and converted with NumberUtils.toInt before being passed
        // on.
        ActivityNavigator.openSportRealtime(this, "train", NumberUtils.toInt(classAccount), NumberUtils.toInt(finishedAccount), typeID, planId, classId, classTitle, trainID);
        finish();
    }

    /**
     * Runs on the SaveDetailTask worker thread: updates the summary row for trainId, then writes
     * one row per class keyed by class and train id, and one row per video keyed by train and
     * video id.
     */
    private void saveDetailToDb() {
        detailTable.setTrainTimes(detailBeans.getErrDesc().getTrainTimes());
        detailTable.setBattingTimes(detailBeans.getErrDesc().getBattingTimes());
        detailTable.setTrainDays(detailBeans.getErrDesc().getTrainDays());
        detailTable.setState(detailBeans.getErrDesc().getPlanState());
        detailTable.setPercent(detailBeans.getErrDesc().getPercent());
        DataBaseUtils.updataTrainDetail(detailTable, trainId);
        for (int a = 0; a < detailBeans.getErrDesc().getClasses().size(); a++) {
            ClassesListData classesListData = new ClassesListData();
            classesListData.setAmount(detailBeans.getErrDesc().getClasses().get(a).getAmount());
            classesListData.setDescribe(detailBeans.getErrDesc().getClasses().get(a).getDescribe());
            classesListData.setFinished(detailBeans.getErrDesc().getClasses().get(a).getFinished());
            classesListData.setFinishedAmount(detailBeans.getErrDesc().getClasses().get(a).getFinishedAmount());
            classesListData.setClassID(detailBeans.getErrDesc().getClasses().get(a).getClassID());
            classesListData.setTitle(detailBeans.getErrDesc().getClasses().get(a).getTitle());
            classesListData.setTrainID(detailBeans.getErrDesc().getClasses().get(a).getTrainID());
            classesListData.setVideoUrl(detailBeans.getErrDesc().getClasses().get(a).getVideoUrl());
            classesListData.setTypeID(detailBeans.getErrDesc().getClasses().get(a).getTypeID());
            // Class date and week are stored empty; the dates read by updateStartButton and
            // recordTrainingAndFinish come from TrainingTable, not from these rows.
            classesListData.setClassDate("");
            classesListData.setWeek("");
            DataBaseUtils.updataTrainDetailClass(classesListData, detailBeans.getErrDesc().getClasses().get(a).getClassID(), detailBeans.getErrDesc().getClasses().get(a).getTrainID());
        }
        for (int a = 0; a < detailBeans.getErrDesc().getVideoList().size(); a++) {
            TrainDetailVedio trainDetailVedio = new TrainDetailVedio();
            trainDetailVedio.setTitle(detailBeans.getErrDesc().getVideoList().get(a).getTitle());
            trainDetailVedio.setVedioID(detailBeans.getErrDesc().getVideoList().get(a).getID());
            trainDetailVedio.setTmb(detailBeans.getErrDesc().getVideoList().get(a).getTmb());
            trainDetailVedio.setUrl(detailBeans.getErrDesc().getVideoList().get(a).getUrl());
            trainDetailVedio.setTrainID(trainId);
            DataBaseUtils.updataTrainDetailVedio(trainDetailVedio, trainId, detailBeans.getErrDesc().getVideoList().get(a).getID());
        }
    }

    // Compares the total size of the class videos on disk with the sizes stored in the database
    public boolean isClassDownloaded() {
        // Class videos for a plan live under the app directory in vedio/<trainId>/class; a missing
        // directory means nothing was downloaded.
        File file = new File(StoragePaths.appDir + "vedio/" + trainId + "/class");
        Logger.debug("trace0608", "file.exists()=" + file.exists());
        if (file.exists()) {
            File[] chiledFiles = file.listFiles();
            Logger.debug("trace0608", "chiledFiles.length=" + chiledFiles.length);
            int sum = 0;
            int dbSum = 0;
            classList = (List<ClassesListData>) DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
            // All class rows and all files are summed separately. Only the two totals are
            // compared, never per-file sizes.
            for (int a = 0; a < classList.size(); a++) {
                // A class with no stored size adds nothing to dbSum. An empty directory counts
                // as downloaded only when no class has a stored size.
                if (classList.get(a).getVedioValume() != null) {
                    // Stored sizes are written by the download Handler from the first message of
                    // each class.
                    dbSum = dbSum + Integer.parseInt(classList.get(a).getVedioValume());
                }
            }
            for (int a = 0; a < chiledFiles.length; a++) {
                // Sizes are summed as int bytes. Example: stored sizes 100 and 200 and files of
                // 100 and 200 bytes give 300 on both sides, so the method returns true.
                sum = sum + (int) chiledFiles[a].length();
            }
            Logger.debug("trace0608", "sdLength=" + sum + ";dbLength=" + dbSum);
            return sum == dbSum;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bootom) {
            String planState;
            if (useNetData) {
                planState = detailBeans.getErrDesc().getPlanState();
            } else {
                planState = savedDetailTable.getState();
            }
            // State 0: joining needs a network; if the HAVAPLAN preference is unset the plan set
            // screen opens with canset false, otherwise a toast is shown instead.
            if (planState.contentEquals("0")) {
                if (ByteUtils.getNetworkType() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
                } else {
                    boolean s = PrefsUtil.getBoolean(getApplicationContext(), "HAVAPLAN", false);
                    if (!s) {
                        Intent intent = new Intent(TraningDetailActivity.this, PlanSetDetailActivity.class);
                        intent.putExtra("TrainID", trainId);
                        intent.putExtra("planID", planId);
                        intent.putExtra("canset", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text9), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (planState.contentEquals("1")) {
                // State 1: if the videos on disk already add up, training starts at once;
                // otherwise a download needs both a network and detailBeans, since video URLs are
                // read only from the server response.
                if (!downloading) {
                    if (isClassDownloaded()) {
                        recordTrainingAndFinish();
                    } else {
                        if (ByteUtils.getNetworkType() == 0 || detailBeans == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
                        } else {
                            // Set before the task starts, so a second tap shows the busy toast
                            // rather than launching another download.
                            downloading = true;
                            new DownloadTask().execute(new Void[0]);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                }
            } else if (planState.contentEquals("2")) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traning_detail_list);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        // Both tables exist from the start so the bind and save methods have objects to read and
        // fill.
        savedDetailTable = new TrainingDetailTable();
        detailTable = new TrainingDetailTable();
        Logger.debug(TAG, "planID==========" + planId);
        Intent intent = getIntent();
        if (intent != null) {
            trainId = intent.getStringExtra("ID");
            trainName = intent.getStringExtra("Name");
            trainLevel = intent.getStringExtra("Level");
            trainDescribe = intent.getStringExtra("Describe");
        } else {
            finish();
        }
        totalFileLength = PrefsUtil.getInt(getApplicationContext(), "fileTotalLength", 0);
        initViews();
        // Created on the main thread, so its messages, posted from onEventMainThread, update views
        // directly. Each message carries the class id in what, the file size in arg1 and the bytes
        // downloaded in arg2.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // first message of a class carries its file size, later ones its download progress
                if (!downloadedClassIds.contains(msg.what)) {
                    classData = new ClassesListData();
                    classData.setVedioValume(Integer.toString(msg.arg1));
                    DataBaseUtils.updataTrainDetailClass(classData, Integer.toString(msg.what), trainId);
                    downloadedClassIds.add(msg.what);
                } else {
                    // The slot is the class's position in downloadedClassIds, so the array fills
                    // in arrival order.
                    for (int i = 0; i < downloadedClassIds.size(); i++) {
                        if (downloadedClassIds.get(i) == msg.what) {
                            downloadedSizes[i] = msg.arg2;
                        }
                    }
                }
                // Example: slots holding 3145728 and 2097152 bytes sum to 5242880, shown as 5M;
                // the division is integer, so partial megabytes are dropped from the label.
                long currentSize = 0;
                for (int i = 0; i < downloadedSizes.length; i++) {
                    currentSize += downloadedSizes[i];
                }
                startActionText.setVisibility(View.GONE);
                downloadProgressLayout.setVisibility(View.VISIBLE);
                downloadText.setText(getString(R.string.training_detail_text4) + " " + currentSize / 1024 / 1024 + "M/" + totalFileLength / 1024 / 1024 + "M");
                transProgressDetail.setMaxCount(totalFileLength);
                transProgressDetail.setCurrentCount(currentSize);
                // Training starts only when the summed progress equals the measured total exactly.
                if (totalFileLength == currentSize) {
                    startActionText.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                    recordTrainingAndFinish();
                }
                super.handleMessage(msg);
            }
        };
        registerNetReceiver();
        // -1 is Activity.RESULT_OK, set once here for the caller.
        setResult(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
            netStatusReceiver = null;
        }
    }

    /**
     * EventBus delivers server results here on the main thread, only while the screen is between
     * onResume and onPause.
     */
    public void onEventMainThread(ListItemData message) {
        Gson gson = new Gson();
        // itemIndex 45 answers the detail request: groupIndex 1 holds JSON parsed into
        // TraingDetailBeans and bound, 0 goes to ResponseErrorHandler.
        if (message.itemIndex == 45) {
            switch (message.groupIndex) {
                case 0:
                    ResponseErrorHandler.handleResponse(message.text);
                    break;
                case 1:
                    detailBeans = gson.fromJson(message.text, TraingDetailBeans.class);
                    if (detailBeans != null) {
                        bindNetData();
                    }
                    break;
                default:
                    break;
            }
        }
        // itemIndex 46 reports video downloads: groupIndex 0 is progress, repackaged for the
        // Handler; 1 clears both busy flags; -1 restores the start button and shows a failure
        // toast.
        if (message.itemIndex == 46) {
            switch (message.groupIndex) {
                case 0:
                    // Fields map as kind to what (class id), id to arg1 (file size) and timestamp
                    // to arg2 (bytes downloaded), matching what the Handler reads.
                    Message message2 = new Message();
                    message2.arg1 = (int) message.id;
                    message2.arg2 = (int) message.timestamp;
                    message2.what = message.kind;
                    handler.sendMessage(message2);
                    break;
                case 1:
                    downloading = false;
                    reconnecting = false;
                    break;
                case -1:
                    bottomLayout.setClickable(true);
                    startActionText.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                    downloading = false;
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text7), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (downloading) {
            Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
        } else if (position > 0) {
            Intent intent = new Intent(getApplicationContext(), ClassDetailActivity.class);
            if (useNetData) {
                intent.putExtra("ID", detailBeans.getErrDesc().getClasses().get(position - 1).getClassID());
                // ISDOWNLOAD reports whether the whole plan's class videos are on disk, not just
                // this class's.
                intent.putExtra("ISDOWNLOAD", isClassDownloaded());
                intent.putExtra("planID", planId);
                intent.putExtra("TrainID", trainId);
                intent.putExtra("typeID", detailBeans.getErrDesc().getClasses().get(position - 1).getTypeID());
            } else {
                intent.putExtra("ID", classList.get(position - 1).getClassID());
                intent.putExtra("ISDOWNLOAD", isClassDownloaded());
                intent.putExtra("planID", planId);
                intent.putExtra("TrainID", trainId);
                intent.putExtra("typeID", classList.get(position - 1).getTypeID());
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While downloading, every key is consumed. Otherwise only the back key closes the
        // screen.
        if (downloading) {
            Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls finish and then still passes the event on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        videoList.clear();
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        loadData();
        super.onResume();

    }

    /**
     * Raw AsyncTask that runs saveDetailToDb off the main thread; any exception is caught and
     * turns the result into false.
     */
    class SaveDetailTask extends AsyncTask {

        protected Boolean saveDetail(Void... params) {
            boolean succeed = false;
            try {
                saveDetailToDb();
                succeed = true;
            } catch (Exception e) {
            }
            return succeed;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveDetail((Void[]) params);
        }
    }

    /**
     * Raw AsyncTask that first measures every class video in the background, then starts each
     * download on the main thread; progress comes back as itemIndex 46 events.
     */
    class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on the main thread before measuring, so a restart after reconnect sums the
            // sizes afresh.
            totalFileLength = 0;
        }

        /**
         * Opens a connection per non-empty class video URL only to read its content length, then
         * disconnects; the running total is saved to preferences after each file.
         */
        protected Boolean fetchFileSizes(Void... params) {
            try {
                URL url;
                URLConnection conn;
                for (int a = 0; a < detailBeans.getErrDesc().getClasses().size(); a++) {
                    if (!detailBeans.getErrDesc().getClasses().get(a).getVideoUrl().isEmpty()) {
                        url = new URL(detailBeans.getErrDesc().getClasses().get(a).getVideoUrl());
                        conn = url.openConnection();
                        int lengthOfFile = conn.getContentLength();
                        if (conn instanceof HttpURLConnection) {
                            ((HttpURLConnection) conn).disconnect();
                        }
                        Logger.debug("trace0901", "lengthOfFile" + lengthOfFile);
                        totalFileLength = totalFileLength + lengthOfFile;
                        PrefsUtil.putInt(getApplicationContext(), "fileTotalLength", totalFileLength);
                    }
                }
            } catch (Exception e) {
                // Any failure stops measuring and returns false, leaving the partial total in the
                // field and in preferences.
                return false;
            }
            return true;
        }

        /**
         * Starts a ServerApi download for every class with a video URL, keyed by trainId and class
         * id, whether or not measuring succeeded.
         */
        protected void startDownloads(Boolean result) {
            for (int a = 0; a < detailBeans.getErrDesc().getClasses().size(); a++) {
                if (!detailBeans.getErrDesc().getClasses().get(a).getVideoUrl().isEmpty()) {
                    ServerApi.downloadClassVideo(detailBeans.getErrDesc().getClasses().get(a).getVideoUrl(), trainId, detailBeans.getErrDesc().getClasses().get(a).getClassID());
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFileSizes((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread once measuring ends.
            startDownloads((Boolean) result);
        }
    }
}
