/*
 * Shows the user's sweat score in a circular progress view and a grid of prizes that can be
 * exchanged, with links to the score rules page, the sweat tasks and the exchange records. Every
 * onResume posts a request for the prize list. On success the JSON is parsed into the static
 * prizesBean, a new PrizeAdapter2 is attached to the grid and the score is set as the circle's
 * text. On failure the grid is hidden and the loading view switches to retry after 2 s; the retry
 * button repeats the same request. Grid taps pass the item position to
 * ActivityNavigator.openAward.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityNavigator;
import unnamed.PrizeAdapter2;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.StatusBarUtil;

/**
 * 我的汗水
 */
public class MySweatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backArrow;
    private TextView headText;
    private ImageButton rightButton;
    private TextView rightText;
    private GridView gridView;
    private CircleProgressView circleView;
    private LinearLayout getSweatLayout, exchangeRecordLayout;
    private LoadingStateView loadingStateView;
    private Gson gson;
    /**
     * Public and static, so the last parsed response stays reachable from other classes after this
     * activity is gone; each successful load replaces it.
     */
    public static PrizesBean prizesBean;

    private void setListeners() {
        backArrow.setOnClickListener(this);
        rightText.setOnClickListener(this);
        getSweatLayout.setOnClickListener(this);
        exchangeRecordLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void initViews() {
        backArrow = findViewById(R.id.ib_backarrow);
        headText =  findViewById(R.id.tv_head);
        rightButton = findViewById(R.id.ib_right);
        rightText =  findViewById(R.id.tv_right );
        gridView = findViewById(R.id.mysweat_gridview);
        circleView = findViewById(R.id.circleView);
        getSweatLayout = findViewById(R.id.ll_getsweat);
        exchangeRecordLayout = findViewById(R.id.ll_exchange_record);

        // The header's image button is hidden, and a text link to the rules page takes its place.
        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        headText.setText(getString(R.string.sweat));
        rightText.setText(getString(R.string.sweat_explain));
    }

    private void initLoadingState() {
        this.loadingStateView = findViewById(R.id.loading_state_view);
        this.loadingStateView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
                MySweatActivity.this.loadingStateView.showLoading();
                loadPrizes();
            }
        });
    }

    private void loadPrizes() {
        // A new Gson is created on every load, including each resume and each retry.
        gson = new Gson();
        RequestHelper.postSimple("https://api.example/PrizeController/getExchangePrizes", new ResultCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                // The retry view and the hidden grid appear 2 s after the failure is reported, not
                // at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingStateView.showRetry();
                        gridView.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onResult(String response) {
                loadingStateView.hide();
                gridView.setVisibility(View.VISIBLE);
                // The response is parsed as PrizesBean JSON; the circle's text comes from its
                // errDesc.Score.
                prizesBean = gson.fromJson(response, PrizesBean.class);

                PrizeAdapter2 adapter2 = new PrizeAdapter2(MySweatActivity.this, prizesBean);
                gridView.setAdapter(adapter2);
                // Scrolls back to the top because the grid gets a new adapter on every resume.
                gridView.scrollTo(0, 0);

                circleView.setText(prizesBean.errDesc.Score);
                // The circle is always animated to 100; only its text carries the actual score.
                circleView.setValueAnimated(100);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.tv_right:
                // 进入规则界面
                Intent intent = new Intent(this, DataWebActivity.class);
                // The rules page address depends on the region flag, while the title and the
                // getScoreRule sign extra are the same in both cases.
                if (!MyApplication.getInstance().isChina) {
                    intent.putExtra("url", "http://www.intl.example");
                    intent.putExtra("title", getString(R.string.sweat_explain));
                } else {
                    intent.putExtra("title", getString(R.string.sweat_explain));
                    intent.putExtra("url", "http://api.example/WebPageController/getScoreRule");
                }
                intent.putExtra("sign", "getScoreRule");

                startActivity(intent);
                break;
            case R.id.ll_getsweat:
                // 进入汗水任务
                ActivityNavigator.openSweatTask(this);
                break;
            case R.id.ll_exchange_record:
                // 进入兑换记录
                ActivityNavigator.openExchangeRecord(this);
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysweat);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        // Both init methods only look up views; the first request comes from onResume, which runs
        // after onCreate, so the views exist by then.
        initLoadingState();
        initViews();
        setListeners();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the clicked grid position is passed on, not the prize object.
        ActivityNavigator.openAward(this, i);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics agent's pause and resume calls are paired in onPause and onResume.
        MobclickAgent.onPause(this);
        loadingStateView.hideAllStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads on every resume, so coming back from the task, record or rules screens refreshes
        // the score and the prizes.
        loadPrizes();
    }
}
