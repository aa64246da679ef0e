/*
 * Shows the user's exchange and lottery records fetched from the server, with a loading view that
 * switches between loading, hidden, empty and network-error states. onCreate sets up the header
 * and the loading view, then starts the request. The Handler callback parses the JSON reply with
 * Gson into OrdersBean, fills two lists shared with one adapter, and picks the loading view state
 * from the result. The retry button on the loading view sets firstLoad again and repeats the same
 * request, so any number of attempts run through the same callback.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.OrdersBean;
import com.example.kulangxiaoyu.beans.OrdersBean.Order.ExchangeListData;
import com.example.kulangxiaoyu.beans.OrdersBean.Order.LotteryListData;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ExchangeRecordAdapter;
import unnamed.ServerApiImpl;
import unnamed.ResourceUtil;
import unnamed.RetryClickListener;
import unnamed.StatusBarUtil;

public class ExchangeRecordActivity extends Activity implements
		View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	private ListView listView;
	private ExchangeRecordAdapter adapter;
	private OrdersBean ordersBean;
	private Gson gson;
	private List<ExchangeListData> exchangeList;
	private List<LotteryListData> lotteryList;
	// Only the first failure of each load attempt switches the loading view to the error state
	private boolean firstLoad;
	private LoadingStateView loadingStateView;

	/**
	 * Must run after setContentView, since it looks up the view from the inflated layout; onCreate
	 * calls it before the first request so the retry listener is in place before any failure.
	 */
	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new RetryClickListener() {
			@Override
			public void onRetry() {
				// Retry puts the view back into its loading state and repeats the whole request.
				// A failing retry shows the error view again as well as a toast.
				firstLoad = true;
				loadingStateView.showLoading();
				loadExchangeRecords();
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleText = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);

		backButton.setOnClickListener(this);

		titleText.setText(getResources().getString(R.string.exchange_record));

		rightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.activity_exchange_record_listview);
		// A transparent selector drawable, so tapping a row shows no highlight.
		listView.setSelector(new ColorDrawable(0));

	}

	/**
	 * Each call builds a new Gson and ServerApiImpl. The reply comes back as a Message on a
	 * Handler created on the calling thread, which is the UI thread for both onCreate and onRetry.
	 */
	private void loadExchangeRecords() {
		gson = new Gson();
		ServerApiImpl httpImpl = new ServerApiImpl();
		httpImpl.getOrders(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries the JSON text in obj; 0 and -1 are failures that differ only in
				// the toast text they show.
				switch (msg.what) {
				case 1:

					ordersBean = gson.fromJson(msg.obj.toString(),
							OrdersBean.class);

					Log.d("===================", msg.obj.toString());
					if (exchangeList != null) {
						exchangeList.clear();
					} else if (lotteryList != null) {
						lotteryList.clear();
					}
					// The first success takes the bean's lists directly and gives them to the new
					// adapter. Later successes clear and refill those same list objects, so the
					// lists the adapter was built with are the ones holding the new rows.
					if (adapter == null) {
						exchangeList = ordersBean.errDesc.ExchangeList;
						lotteryList = ordersBean.errDesc.LotteryList;
					} else {
						exchangeList.clear();
						exchangeList.addAll(ordersBean.errDesc.ExchangeList);
						lotteryList.clear();
						lotteryList.addAll(ordersBean.errDesc.LotteryList);
					}
					// When both lists are empty, the loading view stays up for 2000 ms and then
					// switches to the empty image and text with its retry state.
					if (exchangeList.size() > 0 || lotteryList.size() > 0) {
						loadingStateView.hide();
					} else {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showEmptyState();
								loadingStateView.showRetry();
							}
						}, 2000);
					}

					// The adapter and setAdapter happen once, and later replies only call
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new ExchangeRecordAdapter(
								ExchangeRecordActivity.this, exchangeList,
								lotteryList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					break;

				case 0:
					// Only the first failure after onCreate or a retry schedules the error view,
					// 2000 ms later; further failures only show the toast.
					if (firstLoad) {
						firstLoad = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showNetworkError();
								loadingStateView.showRetry();
							}
						}, 2000);
					}
					Toast.makeText(
							ExchangeRecordActivity.this,
							ResourceUtil.getString(getApplicationContext(),
									R.string.nonet), 0).show();
					break;
				case -1:
					if (firstLoad) {
						firstLoad = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showNetworkError();
								loadingStateView.showRetry();
							}
						}, 2000);
					}
					Toast.makeText(
							ExchangeRecordActivity.this,
							ResourceUtil.getString(getApplicationContext(),
									R.string.nonet1), 0).show();
					break;
				}
			}

		});
	}
	
	/**
	 * The empty state hides the second text line that the network-error state shows.
	 */
	protected void showEmptyState() {
		loadingStateView.setLineOneText(getString(R.string.no_cashgoods));
		loadingStateView.setTopImageResoure(R.drawable.no_cashgoods);
		loadingStateView.setLineTwoTextVis(false);
	}

	protected void showNetworkError() {
		loadingStateView.setLineOneText(getString(R.string.net_erro));
		loadingStateView.setTopImageResoure(R.drawable.net_erro);
		loadingStateView.setLineTwoTextVis(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_record);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		firstLoad = true;
		initViews();
		initLoadingView();
		
		loadExchangeRecords();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Clears whatever state the loading view is in each time the screen goes into the
		// background.
		loadingStateView.hideAllStates();
	}
}
