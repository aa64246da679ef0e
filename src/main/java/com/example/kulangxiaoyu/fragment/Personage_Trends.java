/*
 * Shows a paged list of posts fetched from the server, either for the user id passed in or, when
 * that id is empty, without one. requestPosts sends the current page number. On success it
 * replaces the shared newsList for page 1 or appends to it for later pages; refresh and retry
 * reset page to 1 while load-more increments it. The adapter is built on the first non-empty
 * result and is only notified after that. While resumed, the fragment is registered on the
 * EventBus so that share taps from list items open a share dialog, and item clicks open the post
 * detail screen.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import unnamed.ListItemData;
import unnamed.PostListAdapter;
import unnamed.RequestHelper;
import unnamed.RetryClickListener;
import unnamed.ResultCallback;
import unnamed.ShareDialog2;
import de.greenrobot.event.EventBus;

public class Personage_Trends extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private RefreshListView listView;
    private LoadingStateView loadingStateView;
    private HttpUtils httpUtils;
    private Gson gson;
    /**
     * Last parsed response; only its errDesc list is read, and every successful request replaces
     * it.
     */
    protected TrendingInfoBean trendingInfo;
    protected PostListAdapter adapter;
    /**
     * One-based page number sent with the next request; the list callbacks and retry change it
     * before calling requestPosts.
     */
    protected int page = 1;
    /**
     * Shared with the adapter, which is built on this same list, so it is cleared and refilled in
     * place instead of being replaced.
     */
    protected List<TrendingInfoBean.NewsData> newsList = new LinkedList<TrendingInfoBean.NewsData>();
    /**
     * Empty means no userID parameter is sent; onCreateView overwrites it from the arguments.
     */
    String userId = "";
    /**
     * Set once a userID has been sent and never reset; handed to the adapter only when the adapter
     * is created.
     */
    private boolean hasUserId = false;
    /**
     * 0 builds the adapter in mode 5, any other value in mode 6.
     */
    private int adapterType = 0;

    private String shareUrl;
    private String shareUserName;
    private String shareContent;

    public Personage_Trends() {
    }

    /**
     * A null userId keeps the empty default, so requests then go out without a userID.
     */
    public Personage_Trends(String userId, int adapterType) {
        if (userId != null) {
            this.userId = userId;
        }
        this.adapterType = adapterType;
        // Also kept as arguments, so that a fragment the system recreates shows the same user.
        Bundle args = new Bundle();
        args.putString("userId", this.userId);
        args.putInt("adapterType", adapterType);
        setArguments(args);
    }

    /**
     * Needs loadingStateView and listView set before it is called. The response arrives later
     * through the callback, which reads page as it is at that time, not as it was when the request
     * was sent.
     */
    private void requestPosts() {
        httpUtils = new HttpUtils();
        gson = new Gson();

        RequestParams params = new RequestParams();
        // 请求其他用户的动态(默认是自己的动态)
        if (!userId.isEmpty()) {
            params.addBodyParameter("userID", userId);
            hasUserId = true;
        }
        params.addBodyParameter("page", Integer.toString(page));

        RequestHelper.postWithCallback("https://appserv.example/SnsController/getMemberPostList", params,
                new ResultCallback() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // The retry button appears only after a 2000 ms delay, and the list keeps
                        // whatever it already showed.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadingStateView.showRetry();

                            }
                        }, 2000);
                    }

                    @Override
                    public void onResult(String result) {
                        loadingStateView.hide();

                        // An empty errDesc list leaves newsList and the adapter untouched.
                        trendingInfo = gson.fromJson(result,
                                TrendingInfoBean.class);
                        if (trendingInfo.errDesc.size() > 0) {
                            List<TrendingInfoBean.NewsData> temp = new LinkedList<TrendingInfoBean.NewsData>();
                            for (TrendingInfoBean.NewsData data : trendingInfo.errDesc) {
                                temp.add(data);
                            }
                            // 把加载来的数据复制到新闻集合
                            if (page == 1) {
                                newsList.clear();
                            }
                            newsList.addAll(temp);
                            // 通知listView中的数据发生变化
                            // 不能直接更新adapter, 因为adapter可能还没有初始化
                            // 可能导致空指针异常
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // Mode 5 for adapterType 0 and mode 6 otherwise; the adapter is
                                // built only once, so the mode never changes afterwards.
                                if (adapterType == 0) {
                                    adapter = new PostListAdapter(
                                            getActivity(), newsList, 5);
                                } else {
                                    adapter = new PostListAdapter(
                                            getActivity(), newsList, 6);
                                }
                                adapter.setHasUserId(hasUserId);
                                listView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    private void initLoadingView() {
        loadingStateView = (LoadingStateView) rootView
                .findViewById(R.id.loading_state_view);
        // Retry starts again from the first page, so a successful retry replaces the list instead
        // of appending to it.
        loadingStateView.setOnRetryClickListener(new RetryClickListener() {

            @Override
            public void onRetry() {
                loadingStateView.showLoading();
                page = 1;
                requestPosts();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before requestPosts, because its callbacks use loadingStateView.
        initLoadingView();
        listView = (RefreshListView) rootView
                .findViewById(R.id.personal_trands_listView);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(false);
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Waits 1000 ms, then collapses the refresh header and reloads page 1.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.resetHeader();
                        page = 1;
                        requestPosts();

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Increments before the request, so after the first load page 2 is asked for.
                page++;
                requestPosts();

            }
        });

        requestPosts();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments override the constructor fields; with the no-argument constructor there are
        // none and userId stays empty.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            adapterType = getArguments().getInt("adapterType");
        }
        rootView = inflater.inflate(R.layout.personage_trends, null);
        return rootView;
    }

    /**
     * Handles ListItemData events only while registered, between onResume and onPause. Only
     * groupIndex 1 with itemIndex 5 or 6 does anything. Both build a share link from the post ID,
     * use the post's user name, replace empty content with a fixed fallback text, and take the
     * first attached file as the image, or an empty string when there is none.
     */
    public void onEventMainThread(ListItemData data) {
        if (data.itemIndex == 5) {
            int index = data.groupIndex;
            if (index != -1) {
                switch (index) {
                    case 1:
                        TrendingInfoBean.NewsData newsData = data.newsItem;

                        shareUrl = "http://appserv.example/Share/post/" + newsData.ID + "?share=1";
                        shareUserName = newsData.UserName;
                        shareContent = newsData.Content.contentEquals("") ? "ExampleSport" : newsData.Content;
                        String shareImageUrl = newsData.File.size() > 0 ? newsData.File.get(0) : "";

                        ShareDialog2 shareDialog = new ShareDialog2(getActivity(),
                                shareUrl, shareUserName, shareContent, shareImageUrl);
                        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shareDialog.show();
                        break;

                    default:
                        break;

                }
            }

        }

        if (data.itemIndex == 6) {
            int index = data.groupIndex;
            if (index != -1) {
                switch (index) {
                    case 1:
                        TrendingInfoBean.NewsData newsData = data.newsItem;
                        shareUrl = "http://appserv.example/Share/post/" + newsData.ID + "?share=1";
                        shareUserName = newsData.UserName;
                        shareContent = newsData.Content.contentEquals("") ? "ExampleSport" : newsData.Content;
                        String shareImageUrl = newsData.File.size() > 0 ? newsData.File.get(0) : "";

                        ShareDialog2 shareDialog = new ShareDialog2(getActivity(),
                                shareUrl, shareUserName, shareContent, shareImageUrl);
                        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shareDialog.show();
                        // Unlike the itemIndex 5 case, the window is restyled after show(): no
                        // decor padding, full width, content height, bottom gravity and the
                        // mystyle animation.
                        Window dialogeWindow = shareDialog.getWindow();
                        //去掉dialog默认的padding
                        dialogeWindow.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = dialogeWindow.getAttributes();
                        //设置宽度
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogeWindow.setAttributes(lp);
                        dialogeWindow.setWindowAnimations(R.style.mystyle);
                        dialogeWindow.setGravity(Gravity.BOTTOM);

                        break;

                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Clicks are ignored when the list reports a touch movement, so a drag that ends on a row
        // doesn't open it.
        if (!listView.touchMoved) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TopicDetailActivity_New.class);
            // List positions are one ahead of newsList indexes: position 1 opens newsList.get(0).
            intent.putExtra("postID", newsList.get(position - 1).ID);
            intent.putExtra("ViewTimes", newsList.get(position - 1).ViewTimes);
            intent.putExtra("Device", newsList.get(position - 1).brand);
            startActivity(intent);

        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so share events are handled only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
        loadingStateView.hideAllStates();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        // Logs a "Moments" analytics event each time the fragment resumes.
        MobclickAgent.onEvent(getContext(), "Moments");

        super.onResume();
    }

}
