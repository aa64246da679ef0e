/*
 * Shows the user's progress on four daily tasks, fetched from the server, against fixed targets.
 * Each task row opens the screen where that task is done. A LoadingStateView covers the screen
 * until the request succeeds. It shows a retry state after a failure, and a retry runs the same
 * request again. The back arrow and the four rows share one click handler that switches on the
 * view id.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;

public class EveryDayTask extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView task1Progress, task2Progress, task3Progress, task4Progress;
    private RelativeLayout task1Layout, task2Layout, task3Layout, task4Layout;
    private Gson gson;
    private TaskBean taskBean;
    private LoadingStateView loadingView;

    private void initLoadingView() {
        loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
                // Retry shows the loading state again and repeats the same request.
                loadingView.showLoading();
                loadTaskStatus();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everydaytask);
        applyStatusBarStyle(true, false);
        initLoadingView();
        task1Progress = (TextView) findViewById(R.id.task1_already);
        task2Progress = (TextView) findViewById(R.id.task2_name);
        task3Progress = (TextView) findViewById(R.id.task3_name);
        task4Progress = (TextView) findViewById(R.id.task4_name);
        backButton = (ImageButton) findViewById(R.id.task_backarrow);
        task1Layout = (RelativeLayout) findViewById(R.id.Task1);
        task2Layout = (RelativeLayout) findViewById(R.id.Task2);
        task3Layout = (RelativeLayout) findViewById(R.id.Task3);
        task4Layout = (RelativeLayout) findViewById(R.id.Task4);

        backButton.setOnClickListener(this);
        task4Layout.setOnClickListener(this);
        task3Layout.setOnClickListener(this);
        task2Layout.setOnClickListener(this);
        task1Layout.setOnClickListener(this);
        loadTaskStatus();
    }

    private void loadTaskStatus() {
        // A new Gson is made on every load, retries included.
        gson = new Gson();
        RequestHelper.postSimple("https://api.sportsapp.example/ScoreController/getMemberTaskFinished", new ResultCallback() {
            @Override
            public void onFailure() {
                // The retry state appears after a 2000 ms delay rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showRetry();
                    }
                }, 2000);
                super.onFailure();
            }

            @Override
            public void onResult(String result) {
                // The parsed errDesc feeds all four progress texts; the loading view is hidden
                // before they are filled.
                taskBean = gson.fromJson(result, TaskBean.class);
                loadingView.hide();
                // Targets are fixed in the text. For example, BattingTimes 7 shows the
                // already_done text followed by "7/50". The others use 2, 2 and 5.
                task1Progress.setText(getString(R.string.already_done) + taskBean.errDesc.BattingTimes + "/50");
                task2Progress.setText(getString(R.string.already_done) + taskBean.errDesc.Share + "/2");
                task3Progress.setText(getString(R.string.already_done) + taskBean.errDesc.AddTalk + "/2");
                task4Progress.setText(getString(R.string.already_done) + taskBean.errDesc.AddResponse + "/5");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_backarrow: // 返回
                finish();
                break;
            // Task1 starts the real-time screen and keeps this screen open, while tasks 2 to 4
            // finish it.
            case R.id.Task1: // 挥棒50次
                Intent intent = new Intent(getApplicationContext(), RealTimeActivity_20160425.class);
                startActivity(intent);
                // Each task click also records its own analytics event after navigating.
                MobclickAgent.onEvent(getApplicationContext(), "RewardSwingTimes50+");
                break;
            case R.id.Task2: // 分享
                openShareActivity();
                finish();
                MobclickAgent.onEvent(getApplicationContext(), "RewardShare");
                break;
            case R.id.Task3: // 发表说说
                Intent intent1 = new Intent(getApplicationContext(), PostActivity0608.class);
                startActivity(intent1);
                finish();
                MobclickAgent.onEvent(getApplicationContext(), "RewardMomentRelease");
                break;
            case R.id.Task4: // 点赞评论
                finish();
                // MainActivity.mainRadioGroup is a static field, and checking rb_news switches the
                // main screen's tab, so MainActivity must have set it before this runs.
                MainActivity.mainRadioGroup.check(R.id.rb_news);
                MobclickAgent.onEvent(getApplicationContext(), "RewardLikeComment");
                break;
        }
    }

    /**
     * 打开分享页面
     */
    private void openShareActivity() {
        Intent intent = new Intent(getApplicationContext(), ShareMainActivity.class);
        intent.putExtra("jumpFlag", "guide");
        startActivity(intent);
    }

    /**
     * 设置手机状态栏颜色
     */
    @SuppressLint("NewApi")
    @TargetApi(19)
    public Boolean applyStatusBarStyle(boolean isImmersive, boolean darkFont) {
        // Only API 21 and up get the status bar color; older versions keep the default, and the
        // method returns false in every case.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.text_color_new_gray));
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears whichever loading or retry state is showing.
        loadingView.hideAllStates();
    }
}
