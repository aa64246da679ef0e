/*
 * Shows the live-stream list in three sections (live now, upcoming and replays) and opens a tapped
 * entry's URL in VideoDemoActivity. The request goes out through ServerApi.loadLiveStreamList, and
 * its result arrives as a ListItemData event in onEventMainThread, which this activity only
 * receives while it is registered with EventBus, between onResume and onPause. On success the JSON
 * is parsed, each entry is sorted into one of three item lists by its video state, and
 * bindAdapters then attaches adapters and sizes the views to fit every row. On failure the server
 * message is shown as a toast, and the first failure of a request switches the loading view to
 * retry. firstLoad and reloadOnResume carry that state across retries and pauses.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.VedioLiveBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.LiveListAdapter;
import unnamed.LiveReturnAdapter;
import unnamed.Logger;
import unnamed.RetryClickListener;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;

public class MoreVedioActivity extends Activity implements View.OnClickListener{
	private ListView liveNowList, liveFutureList;
	private GridView returnGrid;
    private RelativeLayout liveNowLayout, liveFutureLayout,liveReturnLayout;
	private LiveListAdapter liveAdapter;
	private LiveReturnAdapter returnAdapter;
	private VedioLiveBean liveBean;
	private LoadingStateView loadingStateView;
	/**
	 * Lists filled from a successful response; the adapters are built on these same list objects,
	 * and entries are only ever appended here.
	 */
	private List<VedioLiveBean.LiveBean> liveNowItems = new ArrayList<VedioLiveBean.LiveBean>();
	private List<VedioLiveBean.LiveBean> liveFutureItems = new ArrayList<VedioLiveBean.LiveBean>();
	private List<VedioLiveBean.LiveBean> liveReturnItems = new ArrayList<VedioLiveBean.LiveBean>();
	private ImageView backButton;
	private Gson gson;
	/**
	 * True until the current request reports a failure; it is set before each load (onCreate,
	 * retry, resume reload) and cleared on the first failure.
	 */
	private boolean firstLoad;
	/**
	 * Set in onPause when no response has been parsed yet, so that onResume sends the request
	 * again.
	 */
	private boolean reloadOnResume;
	
    /**
     * The retry button resets firstLoad, so a failure of the repeated request can show the retry
     * view again.
     */
    private void initLoadingState() {
        this.loadingStateView = findViewById(R.id.loading_state_view);
        this.loadingStateView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
            	loadingStateView.showLoading();
            	firstLoad=true;
            	loadLiveData();
            }
        });
    }
    
	private void initViews() {
		liveNowLayout=findViewById(R.id.live_now);
		liveFutureLayout=findViewById(R.id.live_future);
		liveReturnLayout=findViewById(R.id.live_return);
		liveNowList=findViewById(R.id.livenow);
		liveFutureList=findViewById(R.id.livefuture);
		returnGrid=findViewById(R.id.gridview_return);
		backButton=findViewById(R.id.back);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Hides each section whose list is empty, then attaches the adapters and forces the lists and
	 * the grid to their full content height. liveAdapter is reused for both lists, so afterwards
	 * the field refers to the upcoming-list adapter.
	 */
	private void bindAdapters() {
		if(liveNowItems.size()<1)
			liveNowLayout.setVisibility(View.GONE);
		if(liveFutureItems.size()<1)
			liveFutureLayout.setVisibility(View.GONE);
		if(liveReturnItems.size()<1)
			liveReturnLayout.setVisibility(View.GONE);
			
		liveAdapter = new LiveListAdapter(getApplicationContext(), liveNowItems, "liveNow");
		liveNowList.setAdapter(liveAdapter);
		// Heights are set after setAdapter because the sizing methods read the adapter back from
		// the view and return early when none is attached.
		setListViewHeight(liveNowList);
		liveAdapter = new LiveListAdapter(getApplicationContext(), liveFutureItems, "liveFuture");
		liveFutureList.setAdapter(liveAdapter);
		setListViewHeight(liveFutureList);
		returnAdapter =new LiveReturnAdapter(getApplicationContext(), liveReturnItems);
		returnGrid.setAdapter(returnAdapter);
		setGridViewHeight(returnGrid);
		liveNowList.setOnItemClickListener(liveNowClickListener);
		liveFutureList.setOnItemClickListener(liveFutureClickListener);
		returnGrid.setOnItemClickListener(liveReturnClickListener);
		
	}
	
	// 正在直播点击事件，跳转到视频界面
	AdapterView.OnItemClickListener liveNowClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Positions at or past the list size are ignored; with 3 items, position 3 does
			// nothing.
			if (liveNowItems.size() > arg2) {
				Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
				// The stream URL goes under the VEDIOURL extra key, the same key the other two
				// listeners use.
				intent.putExtra("VEDIOURL", liveNowItems.get(arg2).getUrl());
				startActivity(intent);
			}

		}
	};
	
	// 未来直播点击事件，跳转到视频界面
	AdapterView.OnItemClickListener liveFutureClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (liveFutureItems.size() > arg2) {
				Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
				intent.putExtra("VEDIOURL", liveFutureItems.get(arg2).getUrl());
				startActivity(intent);
				
			}

		}
	};
	
	// 返回直播点击事件，跳转到视频界面
	AdapterView.OnItemClickListener liveReturnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (liveReturnItems.size() > arg2) {
				Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
				intent.putExtra("VEDIOURL", liveReturnItems.get(arg2).getUrl());
				startActivity(intent);
			}
		}
	};

	/**
	 * No result is returned here; the only results this activity handles come through the
	 * itemIndex 33 case of onEventMainThread.
	 */
	private void loadLiveData() {
		ServerApi.loadLiveStreamList();
	}

	/**
	 * Measures each item unconstrained (measure(0, 0) means UNSPECIFIED for both sides) and sums
	 * the heights. It halves the sum, then adds the vertical spacing plus 22 px for every item
	 * after the first. Example: 4 items of 100 px with spacing 10 give 400/2 + 10*3 + 22*3 = 296.
	 */
	@SuppressLint("NewApi")
	public void setGridViewHeight(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
            // pre-condition
            return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
    	   // height设置为GridView占用的总高度，
    	   params.height = totalHeight/2+(gridView.getVerticalSpacing()*(listAdapter.getCount()-1)) + 22*(listAdapter.getCount()-1);
    	   gridView.setLayoutParams(params);
    	}
	
	/**
	 * Sums the unconstrained row heights plus one divider between each pair: 3 rows of 80 px with
	 * a 2 px divider give 240 + 2*2 = 244. With zero rows the divider term is negative;
	 * bindAdapters hides the enclosing section in that case.
	 */
	public void setListViewHeight(ListView listView) { 
		ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
           
                   return;
        }
       
       
        int totalHeight = 0;
        for(int i = 0, len = listAdapter.getCount(); i < len; i++) {
         
            // Passing a null convertView inflates a fresh row for every item, so the cost grows
            // with the item count.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
       
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
       
	 } 
	
	
	 /**
	  * firstLoad is set before the first request so that its first failure can show the retry
	  * view. initViews runs before the request because bindAdapters uses those views.
	  */
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_more_vedio);
         StatusBarUtil.setStatusBar(true, false, this,R.color.daohanglan);
         gson = new Gson();
         firstLoad=true;
         initViews();        
         initLoadingState();
         loadLiveData();  
	 }
 
	 
	/**
	 * Only itemIndex 33 is handled: groupIndex 0 is the failed request and 1 the successful one.
	 * Any other groupIndex does nothing.
	 */
	public void onEventMainThread(ListItemData listItemData) {
		Gson gson = new Gson();
		switch (listItemData.itemIndex) {
			case 33:// 获取直播列表
				if (listItemData.groupIndex == 0) {
					// Only the first failure of each load request switches to the retry view, 2 s
					// later. Later failures only show the toast.
					if(firstLoad){
						firstLoad=false;
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								loadingStateView.showRetry();
							}
							},2000);
					}

					Logger.debug("debug0608", "请求失败:"+listItemData.text);
					// The failure text is parsed as InfoBean JSON, and its errDesc is shown in the
					// toast.
					InfoBean bean = gson.fromJson(listItemData.text, InfoBean.class);
					Toast.makeText(getApplicationContext(), bean.errDesc, Toast.LENGTH_SHORT).show();
				} else if (listItemData.groupIndex == 1) {
					loadingStateView.hide();
					Logger.debug("debug0608", "请求成功"+listItemData.text);
					// Once liveBean is non-null, onPause no longer schedules a reload.
					liveBean = gson.fromJson(listItemData.text, VedioLiveBean.class);
				    for(int i=0;i<liveBean.getErrDesc().size();i++){
				    	// Video state "0" goes to upcoming, "1" to live now and "2" to replays;
				    	// any other value is skipped.
				    	switch(liveBean.getErrDesc().get(i).getVideoState()){
				           case "0":liveFutureItems.add(liveBean.getErrDesc().get(i));
				           		break;
				           case "1":liveNowItems.add(liveBean.getErrDesc().get(i));
				                break;
				           case "2":liveReturnItems.add(liveBean.getErrDesc().get(i));
			                    break;
				    	}
				    }
					bindAdapters();
				}
				break;
		}		
	}
	
	 /**
	  * Unregistering means responses that arrive while paused never reach this instance, which is
	  * why reloadOnResume requests again when nothing has loaded yet.
	  */
	 @Override 
	 public void onPause() { 
		 super.onPause(); 
		 EventBus.getDefault().unregister(this);
		 loadingStateView.hideAllStates();
		 if(liveBean==null)
			 reloadOnResume=true;
	 } 
	 
	 @Override 
	 public void onResume() { 
		 // Registering comes before the reload check so that the response to the request below can
		 // reach onEventMainThread.
		 EventBus.getDefault().register(this);
		 super.onResume(); 
		 if(reloadOnResume){
			 reloadOnResume=false;
			 firstLoad=true;
			 loadingStateView.showLoading();
			 loadLiveData();
		 }
	 }

	/**
	 * Only the back button is given this listener, so every click here finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
		
	}
}
