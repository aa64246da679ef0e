/*
 * Shows a paged feed of posts fetched from the server, with a swipeable banner above the list that
 * rotates on its own. onActivityCreated registers with EventBus, builds the views and requests
 * page 1. Each response replaces or extends postList and replaces the banner when it brings one.
 * The shared `page` counter is moved by pull-to-refresh, load-more, retry and EventBus events
 * before each loadPosts call. The banner rotation runs on the shared `handler`, is stopped before
 * every reload and is restarted by showBanner. onDestroyView undoes the registration and resets
 * the paging and banner state.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.adapter.PushBunnerAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.PostAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.ShareDialog2;
import de.greenrobot.event.EventBus;

public class PushedFragment0608 extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        RetryClickListener {

    private View rootView;

    private Gson gson;

    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private RefreshListView listView;
    private LoadingStateView loadingView;
    private Context context;
    private String shareUrl;
    private String shareContent;
    private String userName;
    View headerView;
    Handler handler = null;
    /**
     * While true, the indicator dots already exist and are not built again; onDestroyView clears
     * it so a recreated view gets new dots.
     */
    private boolean bannerInitialized = false;
    /**
     * Counter for the next banner the rotation moves to; it keeps growing and is wrapped by modulo
     * inside bannerRunnable.
     */
    private int bannerIndex = 0;
    private List<PushedBeans.PushedData.BannerData> bannerList = new ArrayList<PushedBeans.PushedData.BannerData>();
    /**
     * One-based page to request: page 1 replaces postList, higher pages append to it.
     */
    private int page = 1;
    
    /**
     * True while the first load or a retry is pending; only then does a failure bring up the retry
     * view.
     */
    private boolean firstLoad;
    
    protected PushedBeans pushedBeans;
    /**
     * Mutated in place and never reassigned, so the list handed to PostAdapter and the one changed
     * here stay the same object.
     */
    private List<PushedBeans.PushedData.PostListData> postList = new LinkedList<PushedBeans.PushedData.PostListData>();
    protected PostAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_pushed_0608, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        // Created before initViews and loadPosts because the refresh listeners and showBanner post
        // bannerRunnable on it.
        handler = new Handler();
        
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView. The onEventMainThread methods below are the
        // handlers.
        EventBus.getDefault().register(this);
        
        firstLoad = true;
        
        // Must run before loadPosts, since the request callbacks use loadingView and listView.
        initViews();
        
        loadPosts();
    }

    private void loadPosts() {
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", Integer.toString(page));
        // isChina is checked first, so it wins over isIndonesia; with neither flag set the
        // language is english.
        params.addBodyParameter("lang", MyApplication.getInstance().isChina ? "zh_cn" : MyApplication.getInstance().isIndonesia ? "indonesia" : "english");
        RequestHelper.postWithCallback("https://api.host.example/SnsController/getPostListOf32", params, new ResultCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                
                // A failed load-more steps back so the same page is requested again.
                if (page > 1) {
                    // Example: load-more raised page from 2 to 3, the call failed, page goes back
                    // to 2 and the next load-more asks for 3 again.
                    page--;
                }
                
                // The flag is cleared on failure, so the retry view appears once per first load
                // or retry, 2 s later.
                if (firstLoad) {
                    firstLoad = false;
                    
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadingView.showRetry();
                        };
                    }, 2000);
                }
            }

            @Override
            public void onResult(String result) {
                loadingView.hide();
                firstLoad = false;
                
                // Posts and banners are both read from the errDesc part of the parsed response.
                pushedBeans = gson.fromJson(result, PushedBeans.class);

                // An empty post list leaves postList, page and the adapter as they were.
                if (pushedBeans.getErrDesc().getPostList().size() > 0) {
                    List<PushedBeans.PushedData.PostListData> list = new LinkedList<PushedBeans.PushedData.PostListData>();
                    for (PushedBeans.PushedData.PostListData postListData : pushedBeans.getErrDesc().getPostList()) {
                        list.add(postListData);
                    }

                    // Example: refreshPosts sets page to 1, so the old posts are cleared before
                    // the new ones are added; a load-more on page 2 appends instead.
                    if (page == 1) {
                        postList.clear();
                    }
                    
                    postList.addAll(list);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is created only for the first non-empty result; the value 36
                        // passed here is the same itemIndex the ListItemData handler treats as a
                        // share request.
                        adapter = new PostAdapter(getActivity(), postList, 36);
                        listView.setAdapter(adapter);
                    }
                }
                
                // The banner is replaced only when the response has at least one entry; an empty
                // banner keeps the current one.
                if (pushedBeans.getErrDesc().getBanner().size() > 0) {
                    bannerList = pushedBeans.getErrDesc().getBanner();
                    showBanner();
                }
            }
        });
    }
    
    /**
     * Called from pull-to-refresh, from EventBus refresh events and by
     * QuanziFragment.switchToTrends.
     */
    public void refreshPosts() {
        listView.resetHeader();
        page = 1;
        loadPosts();
    }

    private void initViews() {
        // The header is added to the list before any adapter is set, so it scrolls with the posts
        // as a list row.
        headerView = View.inflate(getContext(), R.layout.push_head_view, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.vedio_view);
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.lownote);

        loadingView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(this);

        listView = (RefreshListView) rootView.findViewById(R.id.exchange_trands_listView);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(false);

        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1 s, then stops the rotation and reloads page 1; rotation resumes only if
                // the new response carries banners.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        handler.removeCallbacks(bannerRunnable);
                        refreshPosts();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request; onFailure lowers it again if the call fails.
                page++;
                loadPosts();
                handler.removeCallbacks(bannerRunnable);
            }
        });
    }

    @SuppressLint("NewApi")
    private void showBanner() {

        // A new pager adapter on each call; this local name hides the adapter field.
        PushBunnerAdapter adapter = new PushBunnerAdapter(getActivity(), bannerList, false);
        adapter.notifyDataSetChanged();
        bannerPager.setAdapter(adapter);
        bannerPager.setOnPageChangeListener(this);
        // The pager goes back to the first banner, but bannerIndex is left as is, so the next
        // automatic step continues from the stored counter.
        bannerPager.setCurrentItem(0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the dots are spaced 10 px apart.
        lp.setMargins(10, 0, 0, 0);

        // With zero or one banner the dots are hidden and no new rotation is posted.
        if (bannerList.size() > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);

            // Each call restarts the 3 s rotation loop; the pending one is removed first so loops
            // do not stack.
            handler.removeCallbacks(bannerRunnable);
            handler.postDelayed(bannerRunnable, 3 * 1000);

            // The dot count is fixed by the first banner list that has more than one entry; later
            // lists of another size reuse those dots.
            if (!bannerInitialized) {
                for (int i = 0; i < bannerList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    // getResources needs an attached fragment; when detached the dot is added
                    // without its background.
                    if (isAdded()) {
                        imageView.setBackground(getResources().getDrawable(R.drawable.ad_selector));
                    }
                    imageView.setLayoutParams(lp);
                    indicatorLayout.addView(imageView);
                }

                bannerInitialized = true;
            }

            // Marks the first dot to match setCurrentItem(0) above.
            if (indicatorLayout.getChildCount() > 0 && indicatorLayout.getChildAt(0) != null) {
                indicatorLayout.getChildAt(0).setPressed(true);
                Logger.debug("lownote", "true//////");
            }

        } else {
            Logger.debug("lownote", "GONE//////");
            indicatorLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRetry() {
        loadingView.showLoading();
        // Setting firstLoad again lets a failed retry show the retry view once more.
        firstLoad = true;
        page = 1;
        loadPosts();
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Called both for swipes and for steps made by bannerRunnable.
        updateIndicator(index);
    }

    /**
     * Reposts itself every 3 s. It is posted only when bannerList has more than one entry, and
     * bannerList is only replaced with non-empty lists, so the modulo never divides by zero.
     * Example with 3 banners: bannerIndex 0, 1, 2 shows pages 0, 1, 2, then 3 % 3 = 0 starts over.
     */
    Runnable bannerRunnable = new Runnable() {

        @Override
        public void run() {

            bannerIndex = bannerIndex % bannerList.size();

            handler.postDelayed(bannerRunnable, 3 * 1000);
            bannerPager.setCurrentItem(bannerIndex);

            bannerIndex++;
        }
    };

    private void updateIndicator(int index) {

        // Bounded by both the banner count and the dot count, since the dots may have been built
        // for an earlier list of another size.
        for (int i = 0; i < bannerList.size() && i < indicatorLayout.getChildCount(); i++) {
            // An index past the last dot changes nothing; with 3 dots and index 3 both branches
            // are skipped.
            if (i == index && indicatorLayout.getChildCount() > index) {
                indicatorLayout.getChildAt(i).setPressed(true);
                Logger.debug("lownote", "true//////===");
            } else if (indicatorLayout.getChildCount() > index) {
                indicatorLayout.getChildAt(i).setPressed(false);
                Logger.debug("lownote", "false//////===");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops events and the rotation so neither reaches the destroyed views; page, dots and
        // adapter are reset so the next view loads page 1 and builds a new adapter and dots.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(bannerRunnable);
        bannerIndex = 0;
        bannerInitialized = false;
        page = 1;
        adapter = null;
        super.onDestroyView();
    }
    
    public void onEventMainThread(Boolean b) {
        Logger.info("======================", "b=" + b);
    }

    /**
     * The "PostActivity" event reloads page 1 and jumps to the top, without resetting the list
     * header as refreshPosts does.
     */
    public void onEventMainThread(String string) {
        if (string.contentEquals("PostActivity")) {
            page = 1;
            loadPosts();
            listView.setSelection(0);
        }
    }
    
    /**
     * Dispatches on itemIndex: 36 opens the share dialog, 23 scrolls to the top, 62, 64 and 65
     * reload the feed; each acts only for groupIndex 1.
     */
    public void onEventMainThread(ListItemData itemModel) {
        if (itemModel.itemIndex == 36) {
            // Together the two tests let only groupIndex 1 through; any other value returns before
            // the later itemIndex checks.
            if (itemModel.groupIndex == -1 || itemModel.groupIndex != 1) {
                return;
            }
            PushedBeans.PushedData.PostListData data = itemModel.postItem;
            shareUrl = "http://api.host.example/Share/post/" + data.getID() + "?share=1";
            
            userName = data.getUserName();
            // An empty post text falls back to the user name joined with a stock share string.
            shareContent = data.getContent().contentEquals("") ? (userName + ":" + getActivity().getString(R.string.share_string_content)) : (userName + ":" + data.getContent());
            // The first attached file is the share image; with no files an empty string is passed.
            String imgUrl = data.getFile().size() > 0 ? (String) data.getFile().get(0) : "" ;
            ShareDialog2 shareDialog = new ShareDialog2(getActivity(), shareUrl, userName, shareContent, imgUrl);
            // The no-title feature is requested before show, as Dialog requires it before the
            // content is created.
            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shareDialog.show();
        }

        if (itemModel.itemIndex == 23) {
            if (itemModel.groupIndex == -1 || itemModel.groupIndex != 1) {
                return;
            }
            Logger.info("===================", "标题双击");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                 listView.setSelection(0);
             }
        }
        
        if ((itemModel.itemIndex == 62 || itemModel.itemIndex == 65 || itemModel.itemIndex == 64) && itemModel.groupIndex == 1) {
            handler.removeCallbacks(bannerRunnable);
            refreshPosts();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.debug("jdoe0608", "position="+i);
        // Clicks are ignored while RefreshListView.touchMoved is set; the first two positions are
        // not posts, so position 2 opens postList item 0.
        if (RefreshListView.touchMoved == false && i - 2 >= 0 && i - 2 < postList.size()) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), TopicDetailActivity_New.class);
            intent.putExtra("postID", postList.get(i - 2).getID());
            intent.putExtra("ViewTimes", postList.get(i - 2).getViewTimes());
            intent.putExtra("Device", postList.get(i - 2).getBrand());
            startActivity(intent);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.w("onpause");
        // Clears whatever loading or retry state is showing when the fragment pauses.
        loadingView.hideAllStates();
    }

}
