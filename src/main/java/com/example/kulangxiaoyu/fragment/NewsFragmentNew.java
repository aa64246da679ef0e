/*
 * Shows two news tabs, one with the news list (type 0) and one with the guide list (type 1), each
 * with a pull-to-refresh list and an image banner pager above it. onActivityCreated calls
 * initViews, which wires the views and fires both list requests. Each successful response builds
 * or extends its list adapter, adds to the parallel title and URL lists used by the item click
 * listeners, and, while a banner reload is pending, refills the banner lists and rebuilds that
 * tab's pager. A shared page counter drives paging for both lists. A self-reposting runnable on
 * handler moves the news pager, and the guide pager too once its tab has been picked.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.NewsListAdapter;
import unnamed.NewsStarAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;

/**
 * Acts as the click listener for both tab labels and as the refresh and load-more listener for
 * both RefreshListViews, so a pull on either list reloads both lists.
 */
public class NewsFragmentNew extends BaseFragment implements View.OnClickListener, RefreshListView.OnRefreshListener {

    /**
     * Guide-tab indicator frames, looked up in initViews; updateIndicators changes only the
     * news-tab frames.
     */
    private FrameLayout yebiaoOneTwLayout;
    private FrameLayout yebiaoTwoTwLayout;
    private FrameLayout yebiaoThreeTwLayout;



    /**
     * Replaced with a new instance at the start of each load call; the response callbacks read
     * this field when they parse.
     */
    private Gson gson;
    /**
     * Last icon URL shown by a page-selected listener; the news and guide listeners both write
     * these three fields.
     */
    private String currentTopIcon;
    private String currentSecondIcon;
    private String currentThirdIcon;
    /**
     * Pager adapters, created again each time a response refills the banner lists.
     */
    private MyPagerViewAdapter topPagerAdapter;
    private MyPagerViewAdaptertw twPagerAdapter;
    /**
     * Null means the next response of that list builds a fresh adapter; otherwise its rows are
     * appended to the current one.
     */
    private NewsStarAdapter newsListAdapter;
    private NewsListAdapter twNewsListAdapter;

    /**
     * Last parsed response of each list, set to null when a refresh starts.
     */
    private NewsBeanNew newsBean;
    private NewsBeanNew twNewsBean;
    /**
     * Publish time of the last new group found in the latest guide and news responses; reset from
     * each response's first row, not carried over from earlier pages.
     */
    private String twLastPublishTime;
    private String lastPublishTime;


    /**
     * Indicator images, each pair taken from the yebiao0 and yebiao02 children of one indicator
     * frame.
     */
    private ImageView indicatorOne;
    private ImageView indicatorOneSub;
    private ImageView indicatorTwo;
    private ImageView indicatorTwoSub;
    private ImageView indicatorThree;
    private ImageView indicatorThreeSub;

    private ImageView indicatorOneTw;
    private ImageView indicatorOneTwSub;
    private ImageView indicatorTwoTw;
    private ImageView indicatorTwoTwSub;
    private ImageView indicatorThreeTw;
    private ImageView indicatorThreeTwSub;

    /**
     * Spinners hidden by any response of either list, whether or not it reports success.
     */
    private ProgressBar bannerProgress;
    private ProgressBar twBannerProgress;
    private ProgressBar listProgress;
    private ProgressBar twListProgress;
    /**
     * Hidden in initViews and shown only after a news response with ret 0 and a non-empty news
     * list.
     */
    private LinearLayout newsFragmentLayout;


    /**
     * Shows loading, retry or nothing; set up in initLoadingView, which must run before any load
     * call.
     */
    private LoadingStateView loadingStateView;

    private View rootView;
    private Context context;


    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;


    private TextView tabTextOne;
    private TextView tabTextTwo;
    private RefreshListView newsListView;
    private RefreshListView twNewsListView;

    //资讯和攻略栏目的广告
    private ViewPager topBannerPager;
    private ViewPager twBannerPager;

    private ImageView banner1Image;
    private ImageView banner2Image;
    private ImageView banner3Image;
    private ImageView banner1TwImage;
    private ImageView banner2TwImage;
    private ImageView banner3TwImage;

    /**
     * Recreated on each load call.
     */
    private HttpUtils httpUtils;

    /**
     * News-tab indicator frames made visible by updateIndicators.
     */
    private FrameLayout yebiaoOne;
    private FrameLayout yebiaoTwo;
    private FrameLayout yebiaoThree;
    /**
     * True until a response with ret 0 and at least one news row has been handled, and set true
     * again on refresh; while true, that response may refill the banners.
     */
    private boolean bannerPending = true;
    private boolean twBannerPending = true;
    /**
     * Set by onRefresh and consumed by the next load call, which drops the old adapter and bean.
     */
    private boolean isRefreshing = false;
    private boolean isTwRefreshing = false;


    /**
     * Banner icon, title and URL lists are kept parallel: index i of each comes from bannerInfo
     * entry i of the same response.
     */
    private List<String> bannerIcons = new ArrayList<>();
    private List<String> twBannerIcons = new ArrayList<>();

    private List<String> twBannerTitles = new ArrayList<>();
    private List<String> twBannerUrls = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Row titles and URLs, parallel to the rows in the list adapter; cleared only when a fresh
     * adapter is built.
     */
    private List<String> newsTitles = new ArrayList<>();
    private List<String> newsUrls = new ArrayList<>();
    private List<String> twNewsTitles = new ArrayList<>();
    private List<String> twNewsUrls = new ArrayList<>();
    /**
     * Page count of each banner pager; starts at 1 and is only assigned a list size above zero, so
     * it is never 0 and the modulo in bannerAutoScroll cannot divide by zero.
     */
    private int  bannerCount = 1;
    private int twBannerCount = 1;


    /**
     * Created in onActivityCreated after initViews; initBannerPager posts to it, so it must be set
     * before any news response is delivered.
     */
    Handler handler = null;
    /**
     * One page counter shared by both lists: load-more raises it for both, refresh sets it back to
     * 1.
     */
    private int page = 1;


    /**
     * Next page the auto-scroll will show; it grows without bound and is wrapped on each run.
     */
    int bannerPosition = 0;
    Runnable bannerAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With bannerCount 3 the runs show pages 0, 1, 2, then 3 % 3 = 0 again, and so on.
            bannerPosition = bannerPosition % bannerCount;
            // The runnable reposts itself before moving the pager, so it keeps firing every 3000
            // ms. Only the removeCallbacks in onRefresh or onDestroyView stops it.
            handler.postDelayed(this, 3000);
            topBannerPager.setCurrentItem(bannerPosition);
            // The guide pager gets the same index, wrapped by the news bannerCount, not by
            // twBannerCount.
            if(tabTwSelected && twBannerPager != null){
                twBannerPager.setCurrentItem(bannerPosition);
            }
            bannerPosition++;
        }
    };

    /**
     * Set true when the guide tab label is clicked; the news tab branch of onClick does not clear
     * it.
     */
    boolean tabTwSelected = false;

    /**
     * The retry button shows the loading state again and reloads the news list; the guide list is
     * reloaded only if it has no adapter yet, that is, if it never loaded.
     */
    private void initLoadingView() {
        loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
                loadingStateView.showLoading();
                loadNewsList();
                if (twNewsListAdapter == null) {
                    loadTwNewsList();
                }
            }
        });
    }

    /**
     * Handles pull-down on either list: stops auto-scroll, marks both lists for a full reload from
     * page 1 and collapses both headers a second later.
     */
    @Override
    public void onRefresh() {
        // Uses a fresh Handler on the current thread, so it works before the handler field is set.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 收起刷新头部控件
                newsListView.resetHeader();
                twNewsListView.resetHeader();
            }
        }, 1000);
        // Auto-scroll is restarted by initBannerPager only when the refreshed news response
        // carries banners; otherwise it stays stopped.
        handler.removeCallbacks(bannerAutoScroll);
        isRefreshing = true;
        isTwRefreshing = true;
        // Must be set before the load calls, which read page when they build their request.
        page = 1;
        loadNewsList();
        loadTwNewsList();
    }

    /**
     * Asks for the next page of both lists at once, since they share the page counter.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadNewsList();
        loadTwNewsList();
    }


    /**
     * 资讯 绑定广告的ui
     */
    public void bindBanner1(View view) {
        banner1Image = (ImageView) view.findViewById(R.id.img1);
        // Page 0 exists only after the news response filled bannerIcons, so index 0 is present
        // here.
        String icon = bannerIcons.get(0);
        ImageLoader.getInstance().displayImage(icon, banner1Image);
        banner1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, since a later response may have cleared the list.
                if (bannerTitles.size() > 0) {
                    String title = bannerTitles.get(0);
                    // Banner URLs from the server are paths, turned into full addresses by
                    // prefixing the host.
                    String url = "http://news-server.example/" + bannerUrls.get(0);
                    Intent intent = new Intent(getActivity(), DataWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Binds page 1 only when there are at least two banners and its icon is non-empty; otherwise
     * the page stays without image or click.
     */
    public void bindBanner2(View view) {
        banner2Image = (ImageView) view.findViewById(R.id.img2);
        if (bannerCount > 1 && !"".equals(bannerIcons.get(1))) {
            String icon = bannerIcons.get(1);
            ImageLoader.getInstance().displayImage(icon, banner2Image);
            banner2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerTitles.size() > 1) {
                        String title = bannerTitles.get(1);
                        String url = "http://news-server.example/" + bannerUrls.get(1);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Binds page 2 like bindBanner2 and tags the page view with 2 so selectedBannerImage can find
     * it.
     */
    public void bindBanner3(View view) {
        banner3Image = (ImageView) view.findViewById(R.id.img3);
        view.setTag(2);
        if (bannerCount > 1 && !"".equals(bannerIcons.get(2))) {
            String icon = bannerIcons.get(2);
            ImageLoader.getInstance().displayImage(icon, banner3Image);
            banner3Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerTitles.size() > 2) {
                        String title = bannerTitles.get(2);
                        String url = "http://news-server.example/" + bannerUrls.get(2);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Serves pager positions 3 and up. These reuse the img3 layout, so banner3Image ends up
     * pointing at whichever of pages 2 and up was instantiated last.
     */
    public void bindBannerItem(View view, final int index) {
        // The tag is the pager position, which matches the index into the banner lists.
        banner3Image = (ImageView) view.findViewById(R.id.img3);
        view.setTag(index);
        // An empty icon string leaves the page without image and click handler.
        if (bannerCount > 1 && !"".equals(bannerIcons.get(index))) {
            String icon = bannerIcons.get(index);
            ImageLoader.getInstance().displayImage(icon, banner3Image);
            banner3Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerTitles.size() > index) {
                        String title = bannerTitles.get(index);
                        String url = "http://news-server.example/" + bannerUrls.get(index);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Looks up all views, sets the first tab as selected, hooks the list and tab listeners, shows
     * loading and starts both list requests.
     */
    public void initViews(){

        newsFragmentLayout = (LinearLayout) rootView.findViewById(R.id.newsfragment);
        newsFragmentLayout.setVisibility(View.GONE);

        initLoadingView();

        // Each indicator frame holds the same two child ids, so the frame is found first and the
        // child inside it.
        indicatorOne = (ImageView) rootView.findViewById(R.id.yebiao_one).findViewById(R.id.yebiao0);
        indicatorOneSub = (ImageView) rootView.findViewById(R.id.yebiao_one).findViewById(R.id.yebiao02);
        indicatorTwo = (ImageView) rootView.findViewById(R.id.yebiao_two).findViewById(R.id.yebiao0);
        indicatorTwoSub = (ImageView) rootView.findViewById(R.id.yebiao_two).findViewById(R.id.yebiao02);
        indicatorThree = (ImageView) rootView.findViewById(R.id.yebiao_three).findViewById(R.id.yebiao0);
        indicatorThreeSub = (ImageView) rootView.findViewById(R.id.yebiao_three).findViewById(R.id.yebiao02);

        indicatorOneTw = (ImageView) rootView.findViewById(R.id.yebiao_one_tw).findViewById(R.id.yebiao0);
        indicatorOneTwSub = (ImageView) rootView.findViewById(R.id.yebiao_one_tw).findViewById(R.id.yebiao02);
        indicatorTwoTw = (ImageView) rootView.findViewById(R.id.yebiao_two_tw).findViewById(R.id.yebiao0);
        indicatorTwoTwSub = (ImageView) rootView.findViewById(R.id.yebiao_two_tw).findViewById(R.id.yebiao02);
        indicatorThreeTw = (ImageView) rootView.findViewById(R.id.yebiao_three_tw).findViewById(R.id.yebiao0);
        indicatorThreeTwSub = (ImageView) rootView.findViewById(R.id.yebiao_three_tw).findViewById(R.id.yebiao02);

        yebiaoOne = (FrameLayout) rootView.findViewById(R.id.yebiao_one);
        yebiaoTwo = (FrameLayout) rootView.findViewById(R.id.yebiao_two);
        yebiaoThree = (FrameLayout) rootView.findViewById(R.id.yebiao_three);

        yebiaoOneTwLayout = (FrameLayout) rootView.findViewById(R.id.yebiao_one_tw);
        yebiaoTwoTwLayout = (FrameLayout) rootView.findViewById(R.id.yebiao_two_tw);
        yebiaoThreeTwLayout = (FrameLayout) rootView.findViewById(R.id.yebiao_three_tw);

        newsListView = (RefreshListView) rootView.findViewById(R.id.lv_newslist1);
        // The same listener, this fragment, serves both lists.
        newsListView.setonRefreshListener(this);

        twNewsListView = (RefreshListView) rootView.findViewById(R.id.lv_newslist2);
        twNewsListView.setonRefreshListener(this);

        tabTextOne = (TextView) rootView.findViewById(R.id.fragment_new1);
        // The news tab starts selected; the guide tab gets selected only through onClick.
        tabTextOne.setSelected(true);
        tabTextTwo = (TextView) rootView.findViewById(R.id.fragment_new2);

        tabLayout1 = (LinearLayout) rootView.findViewById(R.id.biao1);
        tabLayout2 = (LinearLayout) rootView.findViewById(R.id.biao2);
        bannerProgress = (ProgressBar) rootView.findViewById(R.id.pro_bunner);
        twBannerProgress = (ProgressBar) rootView.findViewById(R.id.pro_bunnertw);
        listProgress = (ProgressBar) rootView.findViewById(R.id.pro_list);
        twListProgress = (ProgressBar) rootView.findViewById(R.id.pro_listtw);

        // 监听效果
        tabTextOne.setOnClickListener(this);

        tabTextTwo.setOnClickListener(this);
        // List spinners start hidden; the loading state view covers the first load.
        twListProgress.setVisibility(View.GONE);
        listProgress.setVisibility(View.GONE);

        //listView 监听
        newsListView.setOnItemClickListener(newsItemClickListener);
        twNewsListView.setOnItemClickListener(twNewsItemClickListener);

        // showLoading must come first, since a fast response calls hide and would otherwise be
        // overridden.
        loadingStateView.showLoading();
        loadNewsList();
        loadTwNewsList();
    }


    /**
     * Called from the news response each time banners are refilled; it makes a new adapter over
     * the current bannerCount and schedules auto-scroll to start three seconds later.
     */
    public void initBannerPager() {
        updateIndicators();
        topBannerPager = (ViewPager) rootView.findViewById(R.id.ad_top1);
        topPagerAdapter = new MyPagerViewAdapter();
        topBannerPager.setAdapter(topPagerAdapter);
        topBannerPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // After a refresh this is the only place that restarts auto-scroll, following the
        // removeCallbacks in onRefresh.
        handler.postDelayed(bannerAutoScroll, 3000);
    }

    /**
     * 攻略初始化ViewPager
     */
    public void initTwBannerPager() {
        // Builds the guide banner pager; it has no auto-scroll of its own and moves only when
        // bannerAutoScroll runs with the guide tab selected.
        twBannerPager = (ViewPager) rootView.findViewById(R.id.ad_top2);
        twPagerAdapter = new MyPagerViewAdaptertw();
        twBannerPager.setAdapter(twPagerAdapter);
        twBannerPager.setOnPageChangeListener(new MytwOnPageChangeListener());
        // Starts from the first guide banner each time the pager is rebuilt.
        twBannerPager.setCurrentItem(0, true);
    }

    /**
     * 加载资讯数据
     */
    public void loadNewsList() {
        // On refresh, nulling the adapter makes the response build a fresh one instead of
        // appending to the stale list. The title, URL and banner lists are cleared only when the
        // response replaces them, so the rows and pages still shown keep their data.
        if (isRefreshing) {
            newsBean = null;
            newsListAdapter = null;
            isRefreshing = false;

            bannerPending = true;
        }

        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        // Sent as text; page 1 is the first page.
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("type", "0"); //type取值为0、1；0是表示资讯列表，1表示攻略列表

        // The request is asynchronous; the callbacks below run later and read page, isRefreshing
        // state and the adapters as they are at that time.
        RequestHelper.postWithCallback("https://news-server.example/NewsController/getNewsList", params, new ResultCallback() {
            @Override
            public void onFailure() {
                // On failure the retry view appears after a two-second delay.
                super.onFailure();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingStateView.showRetry();
                    }
                }, 2000);
            }

            @Override
            public void onResult(String s) {
                // Any result hides the loading state and all four spinners, even one that does not
                // report success.
                loadingStateView.hide();
                bannerProgress.setVisibility(View.GONE);
                twBannerProgress.setVisibility(View.GONE);
                listProgress.setVisibility(View.GONE);
                twListProgress.setVisibility(View.GONE);
                // Success is detected by a raw text match on "ret":"0" before parsing; any other
                // body is ignored apart from the hiding above.
                if (s.contains("\"ret\":\"0\"")) {
                    newsBean = gson.fromJson(s, NewsBeanNew.class);
                    List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerInfoList = new ArrayList<>();
                    if (newsBean.errDesc.bannerInfo.size() > 0) {
                        bannerInfoList = newsBean.errDesc.bannerInfo;
                    }
                    List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<>();
                    // With no news rows nothing is added and the banners are not touched, even
                    // when bannerInfo has entries.
                    if (newsBean.errDesc.newsList.size() > 0) {
                        newsList = newsBean.errDesc.newsList;


                        // Maps each new publish time to the ID of its first row, in order. Example
                        // for page 1 with times A, A, B, C, C: A maps to row 0 by the first put,
                        // then the loop adds B to row 2 and C to row 3. On later pages the first
                        // row's time is skipped, since lastPublishTime starts equal to it.
                        Map<String, String> newsTime = new LinkedHashMap<>();
                        lastPublishTime = newsList.get(0).PublishTime;
                        if (page == 1) {
                            newsTime.put(newsList.get(0).PublishTime, newsList.get(0).ID);
                        }
                        for (int i = 0; i < newsList.size(); i++) {
                            if (!lastPublishTime.contentEquals(newsList.get(i).PublishTime)) {
                                newsTime.put(newsList.get(i).PublishTime, newsList.get(i).ID);
                                lastPublishTime = newsList.get(i).PublishTime;
                            }
                        }


                        // A fresh adapter clears the title and URL lists first, so they stay
                        // aligned with the new rows.
                        if (newsListAdapter == null) {
                            newsTitles.clear();
                            newsUrls.clear();
                            newsListAdapter = new NewsStarAdapter(getActivity(), newsList,  newsTime);
                            newsListView.setAdapter(newsListAdapter);
                        } else {
                            newsListAdapter.addNews(newsList,  newsTime);
                        }

                        // Titles and URLs are appended after the adapter step, keeping index i
                        // here equal to row i in the adapter.
                        for (int i = 0; i < newsBean.errDesc.newsList.size(); i++) {
                            newsTitles.add(newsBean.errDesc.newsList.get(i).Title);
                            newsUrls.add(newsBean.errDesc.newsList.get(i).Url);
                        }

                        // Banners are refilled only on the first successful page after start or
                        // refresh; load-more responses leave them alone.
                        if (bannerPending) {
                            if (newsBean.errDesc.bannerInfo.size() > 0) {
                                bannerIcons.clear();
                                bannerTitles.clear();
                                bannerUrls.clear();
                                for (int i = 0; i < newsBean.errDesc.bannerInfo.size(); i++) {
                                    bannerIcons.add(newsBean.errDesc.bannerInfo.get(i).Icon);
                                    bannerTitles.add(newsBean.errDesc.bannerInfo.get(i).Title);
                                    bannerUrls.add(newsBean.errDesc.bannerInfo.get(i).Url);
                                }
                                // bannerIcons holds at least one entry here, so bannerCount is at
                                // least 1.
                                bannerCount = bannerIcons.size();
                                initBannerPager();
                            }
                            // Cleared even when the response had no banners, so they are not
                            // looked at again until the next refresh.
                            bannerPending = false;
                        }

                        // The content shows only once a successful news response with rows has
                        // arrived.
                        newsFragmentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 攻略表数据
     */
    public void loadTwNewsList() {
        // Same flow as loadNewsList, for type 1, using the tw fields.
        if (isTwRefreshing) {
            twNewsBean = null;
            twNewsListAdapter = null;
            isTwRefreshing = false;

            twBannerPending = true;
        }

        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("type", "1"); //type取值为0、1；0是表示资讯列表，1表示攻略列表

        // Only the result path is handled for this request; this callback does not call
        // loadingStateView.
        RequestHelper.postWithCallback("https://news-server.example/NewsController/getNewsList", params, new ResultCallback() {
            @Override
            public void onResult(String s) {
                bannerProgress.setVisibility(View.GONE);
                twBannerProgress.setVisibility(View.GONE);
                listProgress.setVisibility(View.GONE);
                twListProgress.setVisibility(View.GONE);
                // Same raw text check as the news response.
                if (s.contains("\"ret\":\"0\"")) {
                    twNewsBean = gson.fromJson(s, NewsBeanNew.class);
                    List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerInfoList = new ArrayList<>();
                    if (twNewsBean.errDesc.bannerInfo.size() > 0) {
                        bannerInfoList = twNewsBean.errDesc.bannerInfo;  //广告
                    }
                    List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<>();
                    if (twNewsBean.errDesc.newsList.size() > 0) {
                        newsList = twNewsBean.errDesc.newsList;


                        // Same grouping of rows by publish time as in loadNewsList, stored through
                        // twLastPublishTime.
                        Map<String, String> newsTime = new LinkedHashMap<>();
                        twLastPublishTime = newsList.get(0).PublishTime;
                        if (page == 1) {
                            newsTime.put(newsList.get(0).PublishTime, newsList.get(0).ID);
                        }
                        for (int i = 0; i < newsList.size(); i++) {
                            if (!twLastPublishTime.contentEquals(newsList.get(i).PublishTime)) {
                                newsTime.put(newsList.get(i).PublishTime, newsList.get(i).ID);
                                twLastPublishTime = newsList.get(i).PublishTime;
                            }

                        }
                        // A fresh guide adapter clears twNewsTitles and twNewsUrls first.
                        if (twNewsListAdapter == null) {
                            twNewsTitles.clear();
                            twNewsUrls.clear();
                            twNewsListAdapter = new NewsListAdapter(getActivity(), newsList,  newsTime);
                            twNewsListView.setAdapter(twNewsListAdapter);
                        } else {
                            twNewsListAdapter.addNews(newsList, newsTime);
                        }

                        for (int i = 0; i < twNewsBean.errDesc.newsList.size(); i++) {
                            twNewsTitles.add(twNewsBean.errDesc.newsList.get(i).Title);
                            twNewsUrls.add(twNewsBean.errDesc.newsList.get(i).Url);
                        }
                        // Guide banners refill only while twBannerPending is true and the response
                        // has rows and banner entries.
                        if (twBannerPending) {
                            if (twNewsBean.errDesc.bannerInfo.size() > 0) {
                                twBannerIcons.clear();
                                twBannerTitles.clear();
                                twBannerUrls.clear();
                                for (int i = 0; i < twNewsBean.errDesc.bannerInfo.size(); i++) {
                                    twBannerIcons.add(twNewsBean.errDesc.bannerInfo.get(i).Icon);
                                    twBannerTitles.add(twNewsBean.errDesc.bannerInfo.get(i).Title);
                                    twBannerUrls.add(twNewsBean.errDesc.bannerInfo.get(i).Url);
                                }
                                twBannerCount = twBannerIcons.size();
                                // Rebuilds the guide pager with the new twBannerCount.
                                initTwBannerPager();
                            }
                            twBannerPending = false;
                        }


                    }
                }
            }
        });
    }


    /**
     * Opens the tapped news row in DataWebActivity with its title and full URL.
     */
    AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //这里获得滑动引发的点击事件，直接return
            if (RefreshListView.touchMoved) {
                return;
            }
            // List position 1 maps to newsTitles index 0, so position p reads index p - 1.
            String title = newsTitles.get(position - 1);
            Log.d("===================", "lv_newslist1Lis=====" + title);
            String url = "http://news-server.example/" + newsUrls.get(position - 1);
            Log.d("===================", "lv_newslist1Lis=====" + url);
            Intent intent = new Intent(context, DataWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    /**
     * Same as newsItemClickListener, reading the guide title and URL lists.
     */
    AdapterView.OnItemClickListener twNewsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //这里获得滑动引发的点击事件，直接return
            if (RefreshListView.touchMoved) {
                return;
            }
            String title = twNewsTitles.get(position - 1);
            String url = "http://news-server.example/" + twNewsUrls.get(position - 1);
            Intent intent = new Intent(context, DataWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    /**
     * Pages 0 to 2 inflate their own layouts; pages 3 and up reuse img3_tw.
     */
    public class MyPagerViewAdaptertw extends PagerAdapter {
        @Override
        public int getCount() {
            // Equals the number of guide banners from the last refill, or 1 before any.
            return twBannerCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own inflated view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 0 to 2 each use their own layout and bind method.
            if (position == 0) {
                View view = View.inflate(getActivity(), R.layout.img1_tw, null);
                container.addView(view);
                bindTwBanner1(view);

                return view;
            } else if (position == 1) {
                View view = View.inflate(getActivity(), R.layout.img2_tw, null);
                container.addView(view);
                bindTwBanner2(view);
                return view;
            } else if (position == 2) {
                View view = View.inflate(getActivity(), R.layout.img3_tw, null);
                container.addView(view);
                bindTwBanner3(view);
                return view;
            } else if (position >= 3) {
                View view = View.inflate(getActivity(), R.layout.img3_tw, null);
                container.addView(view);
                bindTwBannerItem(view, position);
                return view;
            } else {
                // Not reached for any position 0 or above.
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created in instantiateItem for that position.
            container.removeView((View) object);
        }
    }

    /**
     * Binds guide page 0 when its icon is non-empty; unlike the news tab, these methods do not
     * check twBannerCount.
     */
    public void bindTwBanner1(View view) {
        banner1TwImage = (ImageView) view.findViewById(R.id.img1tw);

        if (!"".equals(twBannerIcons.get(0))) {
            String icon = twBannerIcons.get(0);
            ImageLoader.getInstance().displayImage(icon, banner1TwImage);
            banner1TwImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time in case a refill cleared the titles.
                    if (twBannerTitles.size() > 0) {
                        String title = twBannerTitles.get(0);
                        String url = "http://news-server.example/" + twBannerUrls.get(0);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Used for guide pager positions 3 and up, sharing banner3TwImage with page 2.
     */
    public void bindTwBannerItem(View view, final int index) {
        banner3TwImage = (ImageView) view.findViewById(R.id.img3tw);
        view.setTag(index);
        if (!"".equals(twBannerIcons.get(index))) {
            String icon = twBannerIcons.get(index);
            ImageLoader.getInstance().displayImage(icon, banner3TwImage);
            banner3TwImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guide clicks check for a non-empty title at that index, not the list size.
                    if (!"".equals(twBannerTitles.get(index))) {
                        String title = twBannerTitles.get(index);
                        String url = "http://news-server.example/" + twBannerUrls.get(index);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Binds guide page 1 the same way; an empty icon leaves the page without image or click.
     */
    public void bindTwBanner2(View view) {
        banner2TwImage = (ImageView) view.findViewById(R.id.img2tw);
        if (!"".equals(twBannerIcons.get(1))) {
            String icon = twBannerIcons.get(1);
            ImageLoader.getInstance().displayImage(icon, banner2TwImage);
            banner2TwImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens only when the title at index 1 is non-empty.
                    if (!"".equals(twBannerTitles.get(1))) {
                        String title = twBannerTitles.get(1);
                        String url = "http://news-server.example/" + twBannerUrls.get(1);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Binds guide page 2 and tags it with 2 so selectedTwBannerImage can find it.
     */
    public void bindTwBanner3(View view) {
        banner3TwImage = (ImageView) view.findViewById(R.id.img3tw);
        // The tag is the Integer 2, matched by equals in findViewWithTag.
        view.setTag(2);
        if (!"".equals(twBannerIcons.get(2))) {
            String icon = twBannerIcons.get(2);
            ImageLoader.getInstance().displayImage(icon, banner3TwImage);
            banner3TwImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"".equals(twBannerTitles.get(2))) {
                        String title = twBannerTitles.get(2);
                        String url = "http://news-server.example/" + twBannerUrls.get(2);
                        Intent intent = new Intent(getActivity(), DataWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * News banner pager: pages 0 and 1 have their own layouts, pages 2 and up use img3.
     */
    public class MyPagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals the number of news banners from the last refill, or 1 before any.
            return bannerCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each branch adds the view to the container before binding it and returns the same
            // view as the page key.
            if (position == 0) {
                View view = View.inflate(getActivity(), R.layout.img1, null);
                container.addView(view);
                bindBanner1(view);
                return view;
            } else if (position == 1) {
                View view = View.inflate(getActivity(), R.layout.img2, null);
                container.addView(view);
                bindBanner2(view);
                return view;
            } else if (position == 2) {
                View view = View.inflate(getActivity(), R.layout.img3, null);
                // bindBanner3 looks up banner3Image again from the same view, so this line and
                // that one give the same result.
                banner3Image = (ImageView) view.findViewById(R.id.img3);
                container.addView(view);
                bindBanner3(view);
                return view;
            } else if (position == 3) {
                View view = View.inflate(getActivity(), R.layout.img3, null);
                banner3Image = (ImageView) view.findViewById(R.id.img3);
                container.addView(view);
                bindBannerItem(view, position);
                return view;
            } else if (position >= 4) {
                View view = View.inflate(getActivity(), R.layout.img3, null);
                container.addView(view);
                bindBannerItem(view, position);
                return view;
            }
            // Not reached for any position 0 or above.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Redraws the selected news page's icon; scroll and state events are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Redraws the selected page's icon into the field for that slot. For pages 2 to 5 this is
         * the img3 view of the selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // Only positions 0 to 5 are handled; pages 6 and up are not redrawn on selection.
            switch (position) {
                case 0:
                    // Page 0 has no empty-icon check, unlike the others.
                    currentTopIcon = bannerIcons.get(0);
                    ImageLoader.getInstance().displayImage(currentTopIcon, banner1Image);
                    break;

                case 1:
                    if (!"".equals(bannerIcons.get(1))) {
                        currentSecondIcon = bannerIcons.get(1);
                        ImageLoader.getInstance().displayImage(currentSecondIcon, banner2Image);
                    }
                    break;
                case 2:
                    if (!"".equals(bannerIcons.get(2))) {
                        currentThirdIcon = bannerIcons.get(2);
                        // Looks up the page tagged 2; if it is not attached, falls back to
                        // banner3Image, the img3 view bound last.
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedBannerImage(position));
                    }
                    break;

                case 3:
                    if (!"".equals(bannerIcons.get(3))) {
                        currentThirdIcon = bannerIcons.get(3);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedBannerImage(position));
                    }
                    break;
                case 4:
                    if (!"".equals(bannerIcons.get(4))) {
                        currentThirdIcon = bannerIcons.get(4);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedBannerImage(position));
                    }
                    break;
                case 5:
                    if (!"".equals(bannerIcons.get(5))) {
                        currentThirdIcon = bannerIcons.get(5);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedBannerImage(position));
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * Shows two or three indicator frames for two or three banners; any other count leaves them as
     * they are.
     */
    public void updateIndicators(){
        switch (bannerCount){
            case 2:
                yebiaoOne.setVisibility(View.VISIBLE);
                yebiaoTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                yebiaoOne.setVisibility(View.VISIBLE);
                yebiaoTwo.setVisibility(View.VISIBLE);
                yebiaoThree.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Guide version of MyOnPageChangeListener, using the tw lists and views.
     */
    public class MytwOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 某个页面被选中
        public void onPageSelected(int position) {


            // Only positions 0 to 5 are handled.
            switch (position){
                case 0:
                    // Writes the same currentTopIcon field as the news listener.
                    currentTopIcon = twBannerIcons.get(0);
                    ImageLoader.getInstance().displayImage(currentTopIcon, banner1TwImage);
                    break;

                case 1:
                    if(!"".equals(twBannerIcons.get(1))){
                        currentSecondIcon = twBannerIcons.get(1);
                        ImageLoader.getInstance().displayImage(currentSecondIcon, banner2TwImage);
                    }
                    break;
                case 2:
                    if(!"".equals(twBannerIcons.get(2))){
                        currentThirdIcon = twBannerIcons.get(2);
                        // Finds the guide page tagged with its position, falling back to
                        // banner3TwImage.
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedTwBannerImage(position));
                    }
                    break;

                case 3:
                    if(!"".equals(twBannerIcons.get(3))){
                        currentThirdIcon = twBannerIcons.get(3);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedTwBannerImage(position));
                    }
                    break;
                case 4:
                    if(!"".equals(twBannerIcons.get(4))){
                        currentThirdIcon = twBannerIcons.get(4);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedTwBannerImage(position));
                    }
                    break;
                case 5:
                    if(!"".equals(twBannerIcons.get(5))){
                        currentThirdIcon = twBannerIcons.get(5);
                        ImageLoader.getInstance().displayImage(currentThirdIcon, selectedTwBannerImage(position));
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the host attaches the returned view.
        rootView = inflater.inflate(R.layout.frag_news_new, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is cast to MainActivity, so this fragment expects that host.
        context = (MainActivity) getActivity();
        // initViews starts both requests; handler is assigned right after, before their responses
        // can run on this thread.
        initViews();
        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides every state of the loading view when the fragment pauses.
        loadingStateView.hideAllStates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Stops auto-scroll so the runnable no longer touches the pagers after the view is
            // gone.
            handler.removeCallbacks(bannerAutoScroll);
        }
    }

    /**
     * Finds the attached news page tagged with the position, using banner3Image when that page is
     * not attached.
     */
    private ImageView selectedBannerImage(int position) {
        View page = topBannerPager.findViewWithTag(position);
        return page != null ? (ImageView) page.findViewById(R.id.img3) : banner3Image;
    }

    /**
     * Same lookup in the guide pager, with img3tw and banner3TwImage.
     */
    private ImageView selectedTwBannerImage(int position) {
        View page = twBannerPager.findViewWithTag(position);
        return page != null ? (ImageView) page.findViewById(R.id.img3tw) : banner3TwImage;
    }

    // 资讯界面的点击事件
    @Override
    public void onClick(View v) {
        // Switches tabs by selection state, background colour and which content layout is visible.
        switch (v.getId()) {

            case R.id.fragment_new1:
                tabTextOne.setSelected(true);
                tabTextOne.setBackgroundColor(getResources().getColor(R.color.news_title_select));
                tabTextTwo.setBackgroundColor(getResources().getColor(R.color.news_title));
                tabTextTwo.setSelected(false);
                tabLayout1.setVisibility(View.VISIBLE);
                tabLayout2.setVisibility(View.GONE);
                break;
            case R.id.fragment_new2:
                // Lets bannerAutoScroll also move the guide pager from now on, since the flag is
                // not cleared when switching back.
                tabTwSelected = true;
                tabTextTwo.setSelected(true);
                tabTextOne.setSelected(false);
                tabTextTwo.setBackgroundColor(getResources().getColor(R.color.news_title_select));
                tabTextOne.setBackgroundColor(getResources().getColor(R.color.news_title));
                tabLayout2.setVisibility(View.VISIBLE);
                tabLayout1.setVisibility(View.GONE);
                break;

        }

    }
}
