/*
 * Shows one social post, fetched from the server by the ID passed in the intent, and lets the user
 * like it, comment on it, reply to a comment, share it and open its photos. onCreate reads the
 * extras, initViews finds and wires the views, and loadPostDetail posts the request; the JSON
 * result is parsed into postDetail and bindPostDetail fills the header, photo grids, reply list
 * and like grid from it. A loading popup is shown on first window focus and dismissed by the load
 * result or by a touch. Posting a comment reloads the whole post, so the list is always rebuilt
 * from the server's copy. Fields such as postDetail, userId, parentId and friendStatus are shared
 * between the network callbacks and the click handlers.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.ListViewInScrollView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteDialog;
import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PhotoGridAdapter;
import unnamed.ReplyListAdapter;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.ShareDialog2;
import unnamed.StatusBarUtil;
import unnamed.ByteUtils;

/**
 * Activity for a single post; it is its own click listener for the back, share and send views, and
 * it is an event-bus subscriber through onEventMainThread.
 */
public class TopicDetailActivity_New extends Activity implements OnClickListener {
    /**
     * Last parsed server response, replaced on every load; it stays null until the first result
     * arrives, and the share, more-likes and friend handlers read it.
     */
    protected PostDetailBean postDetail;

    private CircleImageView headImage;


    private ListViewInScrollView responseListView;

    private TextView headTitleView;
    private ImageButton backButton;
    private ImageButton rightButton;


    private TextView nameText;
    private TextView timeText;
    private TextView positionText;
    private TextView contentText;
    private ImageView singlePhotoView;
    private NoScrollGridView photoGrid;
    private NoScrollGridView photoGrid1;
    private TextView commentCountText;
    private TextView likeText;
    private TextView shareText;

    private RippleView likeRipple;

    private Button sendButton;
    private EditText commentEdit;
    private ReplyListAdapter responseAdapter;

    /**
     * A new popup is created on each showLoadingPopup call, so this always refers to the most
     * recent one.
     */
    private PopupWindow loadingPopup;
    private LoadingView loadingView;
    private String postId;
    private String userId;
    private Context context;

    private HttpUtils httpUtils;
    /**
     * Makes onWindowFocusChanged show the loading popup only once, on the first focus gain, when
     * the window that the anchor view belongs to is attached.
     */
    private boolean firstResume = true;

    /**
     * Set from the "sign" intent extra, defaulting to 0.
     */
    private int signFlag = 0;//为1时加载完成后聚焦评论框

    /**
     * Replaced with the server's list on each bind so that a row position in the reply list
     * indexes the same response here.
     */
    private List<PostDetailBean.errDesc.Response> responseList = new ArrayList<PostDetailBean.errDesc.Response>();

    /**
     * ID of the response being replied to, sent as parentID; an empty string means a top-level
     * comment, and it is reset after a successful comment.
     */
    private String parentId = "";
    protected String replyTargetName = "";
    /**
     * Column count of the main photo grid, chosen from the number of photos in bindPostDetail.
     */
    private int photoColumns;
    private int screenWidth;
    private RelativeLayout shareLayout;
    private String shareUrl;
    private String shareUserName;
    private String shareContent;
    private String friendStatus;
    private TextView deviceText;
    private String deviceName;
    private ArrayList<String> photoUrls;
    private ImageView postImage;
    private ImageView hotPostImage;

    /**
     * Height cap for a single photo, three fifths of the screen width; for a 1080-pixel screen it
     * is 648.
     */
    private int maxImageHeight;


    private GridView likeGrid;
    private TextView likeCountText;
    /**
     * Gates sharing; it is set after any load result, even one whose ret is not "0".
     */
    private boolean dataLoaded = false;
    LinearLayout rootLayout;
    private RelativeLayout noResponseLayout;

    RelativeLayout personalHeadLayout;
    private String userIcon;
    private String userName;

    /**
     * Builds a full-screen focusable popup with a loading animation anchored at the title view;
     * touching its content dismisses it and hides the animation, and returning false lets the
     * touch continue.
     */
    private void showLoadingPopup() {
        // 加载动画
        View v = View.inflate(getApplicationContext(), R.layout.layout_loading_popu, null);
        loadingView = (LoadingView) v.findViewById(R.id.loadView);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loadingPopup.dismiss();
                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
        // -1 for width and height is MATCH_PARENT, and true makes the popup focusable so it takes
        // key and touch input.
        loadingPopup = new PopupWindow(v, -1, -1, true);
        loadingPopup.setTouchable(true);
        loadingPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set so the popup reacts to outside touches and the back key on
        // older platform versions.
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        loadingPopup.showAtLocation(headTitleView, Gravity.CENTER, 0, 0);
        loadingView.setVisibility(View.VISIBLE);
    }


    //点赞
    private void sendLike(final int type, final TextView likeView, String ID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("postID", ID);
        params.addBodyParameter("content", "0");
        params.addBodyParameter("like", Integer.toString(type));
        params.addBodyParameter("type", Integer.toString(type));

        httpUtils = new HttpUtils();
        // Reuses the shared cookie store so the request carries the logged-in session.
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        String url = "https://appserv.example/SnsController/addResponse";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                likeView.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responInfo) {
                likeView.setClickable(true);
                // Success is judged by a substring match on the raw JSON rather than by parsing
                // it.
                if (responInfo.result.contains("\"ret\":\"0\"")) {
                    likeView.setEnabled(true);
                    // The count is read back from the view's text, so "12" becomes "13"; the text
                    // must be a plain integer or parseInt throws.
                    int zancount = Integer.parseInt(likeView.getText().toString()) + 1;
                    likeView.setText(zancount + "");
                    MobclickAgent.onEvent(TopicDetailActivity_New.this, "LikeCount");

                    // Puts an event with group 1 and item 65 on the bus; this class's own handler
                    // ignores it because it reacts only to item 62.
                    ListItemData data = new ListItemData("", 1, 65);
                    EventBus.getDefault().post(data);
                }
            }
        });
    }

    /**
     * Opens the photo viewer on the given list, starting at the given index.
     */
    private void showPhotos(int index, ArrayList<String> lists) {
        Intent intent = new Intent(this, CheckPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("urllist", lists);
        intent.putExtra("position", index);
        startActivity(intent);
    }

    //隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Mirror of sendLike against the deleteLike endpoint; on success it disables the view, marking
     * it as not liked, and lowers the count by one.
     */
    private void cancelLike(final TextView likeView, String ID) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("postID", ID);

        httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        String url = "https://appserv.example/SnsController/deleteLike";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                likeView.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responInfo) {
                likeView.setClickable(true);
                if (responInfo.result.contains("\"ret\":\"0\"")) {
                    likeView.setEnabled(false);
                    int zancount = Integer.parseInt(likeView.getText().toString()) - 1;
                    likeView.setText(zancount + "");
                    MobclickAgent.onEvent(TopicDetailActivity_New.this, "LikeCount");

                    ListItemData data = new ListItemData("", 1, 64);
                    EventBus.getDefault().post(data);
                }
            }
        });
    }

    /**
     * Fills every post view from a parsed response; it runs after each successful load, including
     * the reload that follows a new comment, so each view is set rather than appended to.
     */
    private void bindPostDetail(final PostDetailBean postDetail) {
        // Gathers the post's image URLs into photoUrls, which the news_pic click opens.
        for (int i = 0; i < postDetail.errDesc.postDetail.File.size(); i++) {
            if (!photoUrls.contains(postDetail.errDesc.postDetail.File.get(i)))
                photoUrls.addAll(postDetail.errDesc.postDetail.File);
        }
        userId = postDetail.errDesc.postDetail.UserID;
        userName = postDetail.errDesc.postDetail.UserName;
        userIcon = postDetail.errDesc.postDetail.Icon;
        // The author's ID, name and icon are kept in fields so the avatar click can pass them to
        // the profile screen.
        ImageLoader.getInstance().displayImage(userIcon, headImage);
        headImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        PersonmainActiviity.class);
                intent.putExtra("ID", userId);
                intent.putExtra("UserName", userName);
                intent.putExtra("Icon", userIcon);
                startActivity(intent);
            }
        });
        nameText.setText(userName);

        String timeStr = postDetail.errDesc.postDetail.CreateTime;


        // A missing brand uses INVISIBLE so its space stays in the layout, while empty content
        // below uses GONE and collapses.
        if (!TextUtils.isEmpty(postDetail.errDesc.postDetail.Brand)) {
            deviceText.setText(postDetail.errDesc.postDetail.Brand);
        } else {
            deviceText.setVisibility(View.INVISIBLE);
        }
        timeText.setText(timeStr);
        positionText.setText(postDetail.errDesc.postDetail.Position);
        if (TextUtils.isEmpty(postDetail.errDesc.postDetail.Content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(postDetail.errDesc.postDetail.Content);
        }

        //是否点赞
        likeText.setText(postDetail.errDesc.likeCount);
        // The enabled state holds the liked state: isLike "0" leaves the view disabled, meaning
        // not liked; the ripple handler below reads it to choose between cancelling and sending.
        if ("0".equalsIgnoreCase(postDetail.errDesc.isLike)) {
            likeText.setEnabled(false);
        } else {
            likeText.setEnabled(true);
        }
        // The like action runs only once the ripple animation finishes; clickable is cleared first
        // so taps are ignored until the request returns.
        likeRipple.setOnRippleCompleteListener(new RippleView.RippleCompleteListener() {

            @Override
            public void onRippleComplete(RippleView rippleView) {
                likeText.setClickable(false);
                if (likeText.isEnabled()) {
                    cancelLike(likeText, postDetail.errDesc.postDetail.ID);
                } else {
                    sendLike(1, likeText, postDetail.errDesc.postDetail.ID);
                }
            }
        });

        commentCountText.setText(postDetail.errDesc.responseCount);
        // Column choice by photo count: 1 gives 1 column, 2, 4 or 5 give 2, and 3 or 6 and more
        // give 3; four photos become a 2 by 2 grid.
        if (postDetail.errDesc.postDetail.File.size() > 0) {
            switch (postDetail.errDesc.postDetail.File.size()) {
                case 1:
                    photoColumns = 1;
                    break;
                case 2:
                case 4:
                case 5:
                    photoColumns = 2;
                    break;
                default:
                    photoColumns = 3;
                    break;
            }
            photoGrid.setNumColumns(photoColumns);
            photoGrid.setHorizontalSpacing(10);
            photoGrid.setVerticalSpacing(10);
            // Cell width per column, for example 1080 / 3 = 360.
            int photoWidth = screenWidth / photoColumns;
            if (postDetail.errDesc.postDetail.File.size() == 1) {
                photoGrid1.setVisibility(View.GONE);
                photoGrid.setVisibility(View.GONE);
                // A transparent placeholder is set first so nothing stale shows while the real
                // image loads.
                singlePhotoView.setImageResource(R.drawable.transparent);
                singlePhotoView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams l = singlePhotoView.getLayoutParams();
                // The single photo's size is taken from its URL: four characters after "width="
                // and everything after "height=". For "...width=1200&height=800" this gives 1200
                // and 800, so height = 1080 * 800 / 1200 = 720, which is over 648 and is capped. A
                // width that parses to 0 makes the division throw.
                int photoWidthSingle = NumberUtils.parseNumber(postDetail.errDesc.postDetail.File.get(0).substring(postDetail.errDesc.postDetail.File.get(0).indexOf("width=") + 6, postDetail.errDesc.postDetail.File.get(0).indexOf("width=") + 10));
                int photoHeightSingle = NumberUtils.parseNumber(postDetail.errDesc.postDetail.File.get(0).substring(postDetail.errDesc.postDetail.File.get(0).indexOf("height=") + 7, postDetail.errDesc.postDetail.File.get(0).length()));

                l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                l.width = screenWidth;
                int height = screenWidth * photoHeightSingle / photoWidthSingle;

                if (height > maxImageHeight) {
                    l.height = maxImageHeight;
                } else
                    l.height = height;
                singlePhotoView.setLayoutParams(l);
                ImageLoader.getInstance().displayImage(postDetail.errDesc.postDetail.File.get(0), singlePhotoView);
                singlePhotoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showPhotos(0, (ArrayList<String>) postDetail.errDesc.postDetail.File);
                    }
                });
            } else if (postDetail.errDesc.postDetail.File.size() == 5) {
                // Five photos are split into two rows: the first two in the two-column grid at
                // 1080 / 2 = 540 each, and the last three in a second grid with one more column at
                // 1080 / 3 = 360 each.
                int photoWidth1 = screenWidth / (photoColumns + 1);

                photoGrid1.setVisibility(View.VISIBLE);
                photoGrid1.setNumColumns(photoColumns + 1);
                photoGrid1.setHorizontalSpacing(10);
                photoGrid1.setVerticalSpacing(10);

                photoGrid.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File.subList(0, 2), photoWidth));
                photoGrid1.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File.subList(2, 5), photoWidth1));
                photoGrid1.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                        // The second grid holds photos 2 to 4, so its position is shifted by 2 to
                        // index the full list; a tap on its first cell opens photo 2.
                        int a = 2 + arg2;
                        showPhotos(a, (ArrayList<String>) postDetail.errDesc.postDetail.File);
                    }
                });
            } else {
                photoGrid1.setVisibility(View.GONE);
                photoGrid.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File, photoWidth));
            }
            // The first grid's click maps positions directly to the full list, which is correct in
            // the five-photo case too because it holds photos 0 and 1.
            photoGrid.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                    showPhotos(arg2, (ArrayList<String>) postDetail.errDesc.postDetail.File);
                }
            });
        }

        // Kept in step with the adapter so that replyItemClickListener reads the row the user
        // tapped.
        responseList = postDetail.errDesc.responseList;

        if (postDetail.errDesc.responseList == null || postDetail.errDesc.responseList.size() == 0) {
            noResponseLayout.setVisibility(View.VISIBLE);
        } else {
            noResponseLayout.setVisibility(View.GONE);
            responseAdapter = new ReplyListAdapter(getApplicationContext(), postDetail.errDesc.responseList);
            responseListView.setAdapter(responseAdapter);
            // Both methods set the list's height from its measured rows; fixListHeightByChildren
            // runs last, so its height is the one kept.
            fixListHeight(responseListView);
            fixListHeightByChildren(responseListView);
        }

        // The like area is hidden when the count string is "0"; otherwise the grid shows up to
        // nine liker avatars and the label shows the total.
        if (postDetail.errDesc.likeCount.equalsIgnoreCase("0")) {
            findViewById(R.id.like_root).setVisibility(View.GONE);
        } else {
            findViewById(R.id.like_root).setVisibility(View.VISIBLE);
            likeGrid.setAdapter(new LikeListAdapter(postDetail));
            likeCountText.setText(postDetail.errDesc.likeCount + getResources().getString(R.string.total_likes));
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        noResponseLayout = (RelativeLayout) findViewById(R.id.rl_no_response);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        personalHeadLayout = (RelativeLayout) findViewById(R.id.ll_personalhead);
        headTitleView = (TextView) findViewById(R.id.tv_head);
        headTitleView.setText(getString(R.string.topicdetailactivity_text1_new));

        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        rightButton = (ImageButton) findViewById(R.id.ib_right);
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.et_content);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);

        // The share entry is shown only when the app is set to China.
        if (!MyApplication.getInstance().isChina) {
            shareLayout.setVisibility(View.GONE);
        }

        shareLayout.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.ib_send);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen width from the default display drives the photo cell sizes and the single-photo
        // height cap.
        screenWidth = wm.getDefaultDisplay().getWidth();
        maxImageHeight = screenWidth * 3 / 5;
        sendButton.setOnClickListener(this);

        responseListView = (ListViewInScrollView) findViewById(R.id.lv_responselist);

        responseListView.setOnItemClickListener(replyItemClickListener);

        // Walks the whole root layout so that a touch outside a text box hides the keyboard.
        setupUI(findViewById(R.id.ll_root));


        headImage = (CircleImageView) findViewById(R.id.imgHead);
        nameText = (TextView) findViewById(R.id.trands_name);
        deviceText = (TextView) findViewById(R.id.trands_device);
        timeText = (TextView) findViewById(R.id.trands_posttime);
        positionText = (TextView) findViewById(R.id.trands_position);
        contentText = (TextView) findViewById(R.id.trands_comment);
        photoGrid = (NoScrollGridView) findViewById(R.id.trands_photo);
        photoGrid1 = (NoScrollGridView) findViewById(R.id.trands_photo1);
        commentCountText = (TextView) findViewById(R.id.trands_commentnum);
        likeText = (TextView) findViewById(R.id.trands_like);
        shareText = (TextView) findViewById(R.id.trands_share);

        likeRipple = (RippleView) findViewById(R.id.rl_like);

        singlePhotoView = (ImageView) findViewById(R.id.album_image);
        postImage = (ImageView) findViewById(R.id.iv_post);
        hotPostImage = (ImageView) findViewById(R.id.iv_hpost);


        likeGrid = (GridView) findViewById(R.id.gv_likelist);
        likeCountText = (TextView) findViewById(R.id.tv_likecounts);

        Button moreLikesButton = (Button) findViewById(R.id.btn_more_likes);
        postImage.setVisibility(View.GONE);
        hotPostImage.setVisibility(View.VISIBLE);
        hotPostImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // userId is set only by bindPostDetail, so before the post loads the dialog
                // receives null for it.
                new DeleteDialog(TopicDetailActivity_New.this, userId, postId).show();
            }
        });

        moreLikesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads postDetail, which is set only once a load result has arrived.
                Intent intent = new Intent(context, LikelistActivity.class);
                intent.putExtra("postID", postId);
                intent.putExtra("likecount", postDetail.errDesc.likeCount);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置listview高度
     *
     * @param listView
     */
    public static void fixListHeightByChildren(ListView listView) {
        ReplyListAdapter listAdapter = (ReplyListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        Logger.debug("len============", "" + listAdapter.getCount());
        int totalHeight = 0;

        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built fresh with no recycled view and measured unconstrained, so its
            // height is its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符的高度
        Logger.debug("BasedOnChildren============", "" + params.height);
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Requests the post by ID in the app's language. A result dismisses the loading popup, parses
     * the JSON and binds it when ret is "0"; a failure closes the activity two seconds later.
     */
    private void loadPostDetail() {
        httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("postID", postId);
        // Language choice: China gives zh_cn, otherwise Indonesia gives indonesia, and any other
        // setting gives english.
        String lang = MyApplication.getInstance().isChina ? "zh_cn" : MyApplication.getInstance().isIndonesia ? "indonesia" : "english";
        params.addBodyParameter("lang", lang);
        RequestHelper.postWithCallback("https://appserv.example/SnsController/getPostOf32", params, new ResultCallback() {
            @Override
            public void onFailure() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                super.onFailure();
            }

            @Override
            public void onResult(String result) {
                Logger.debug("dev0901", "连接服务器成功" + result);
                // The comment-box focus step sits inside this check, so it happens only when a
                // popup has already been created.
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    if (signFlag == 1) {
                        commentEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Only fields marked with @Expose in the bean are filled; any others keep their
                // defaults.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                postDetail = gson.fromJson(result, PostDetailBean.class);

                //加载详细内容
                if (postDetail.ret.contentEquals("0")) {
                    friendStatus = postDetail.errDesc.isFriend;
                    bindPostDetail(postDetail);
                }
                // Set even when ret is not "0", so sharing is enabled after any load result.
                dataLoaded = true;
            }
        });
    }

    /**
     * Posts a response to the post: type 0 is a comment with the given text and the current
     * parentId, and type 1 is a like with content "0". The loading popup is shown first, and a
     * failure dismisses it.
     */
    public void postResponse(final int type, String replyContent) {
        showLoadingPopup();
        RequestParams params = new RequestParams();
        params.addBodyParameter("postID", postId);
        params.addBodyParameter("content", replyContent);
        params.addBodyParameter("like", Integer.toString(type));
        params.addBodyParameter("type", Integer.toString(type));
        params.addBodyParameter("parentID", parentId);

        RequestHelper.postWithCallback("https://appserv.example/SnsController/addResponse", params, new ResultCallback() {
            @Override
            public void onFailure() {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                }
                super.onFailure();
            }

            @Override
            public void onResult(String result) {
                // The result text is not checked. For a comment the reply state and the box are
                // cleared, the keyboard is hidden, and the post is reloaded; that reload's result
                // dismisses the popup and rebuilds the list.
                if (type == 0) {
                    replyTargetName = "";
                    commentEdit.setText("");
                    parentId = "";
                    hideKeyboard(TopicDetailActivity_New.this);
                    loadPostDetail();

                    MobclickAgent.onEvent(context, "CommentCount");

                }
                if (type == 1) {
                    // A like does not reload, so the popup is dismissed here directly.
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    Drawable dr = getResources().getDrawable(R.drawable.new_img_zaned);
                    dr.setBounds(0, 0, dr.getMinimumWidth(),
                            dr.getMinimumHeight());
                    MobclickAgent.onEvent(context, "LikeCount");
                }

                MobclickAgent.onEvent(getApplicationContext(), "Comment");
            }
        });
    }

    //定位光标
    public void moveCursorToEnd(EditText editText) {

        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    ListView.OnItemClickListener replyItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (responseList.size() > position) {
                replyTargetName = responseList.get(position).UserName;

                // The name is HTML-escaped so characters such as < or & in it cannot break the
                // font markup passed to Html.fromHtml.
                String reply = "<font color='#f16509'>" + "@" + TextUtils.htmlEncode(responseList.get(position).UserName) + ":" + "</font>";
                commentEdit.setText(Html.fromHtml(reply));


                parentId = responseList.get(position).ID;
                commentEdit.setFocusable(true);
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                moveCursorToEnd(commentEdit);

            }
        }
    };

    /**
     * Same height calculation as fixListHeightByChildren but for any ListAdapter, logging the
     * running total after each row.
     */
    public void fixListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;


        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            Logger.debug("totalHeight============", "" + totalHeight);
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符的高度
        // params.height最后得到整个ListView完整显示需要的高度
        Logger.debug("params.height ============", "" + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * Dispatches clicks by view ID for this activity's own listeners; each case reads only the
     * fields it needs.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.relative:
            case R.id.touxiang:
                intent = new Intent(getApplicationContext(), PersonmainActiviity.class);
                intent.putExtra("ID", userId);
                startActivity(intent);

                break;

            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.bt_addfriend:
                // Toggle on friendStatus: "1" sends addFriend and then stores "0", any other value
                // sends delFriend and then stores "1"; null does nothing. The stored status flips
                // whatever the server replies.
                if (friendStatus == null) {
                    break;
                }
                if (friendStatus.contentEquals("1")) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
                    RequestHelper.postWithCallback("https://appserv.example/SnsController/addFriend", params, new ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            InfoBean addInfo = new Gson().fromJson(result, InfoBean.class);
                            friendStatus = "0";
                        }
                    });
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
                    RequestHelper.postWithCallback("https://appserv.example/SnsController/delFriend", params, new ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            InfoBean addInfo = new Gson().fromJson(result, InfoBean.class);
                            friendStatus = "1";
                        }
                    });
                }
                break;
            case R.id.rl_share:
                // Sharing waits until a load has returned. Empty post text falls back to the
                // author's name plus a stock line, and the first photo, or an empty string when
                // there is none, is passed to the share dialog.
                if (dataLoaded) {
                    shareUrl = "http://appserv.example/Share/post/" + postDetail.errDesc.postDetail.ID + "?share=1";
                    shareUserName = postDetail.errDesc.postDetail.UserName;
                    shareContent = postDetail.errDesc.postDetail.Content.contentEquals("") ? shareUserName + ":"
                            + getApplicationContext().getString(
                            R.string.share_string_content) : shareUserName
                            + ":" + postDetail.errDesc.postDetail.Content;

                    String shareImage = "";
                    if (postDetail.errDesc.postDetail.File.size() > 0)
                        shareImage = postDetail.errDesc.postDetail.File.get(0);
                    final ShareDialog2 share = new ShareDialog2(context, shareUrl, shareUserName, shareContent, shareImage);
                    share.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    share.show();
                }
                break;
            case R.id.tv_huifu:
                commentEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.ib_send:
                // The text is trimmed and must not be empty. If it holds the "@name:" reply
                // prefix, only the part after the first colon is sent: "@Tom:hi:there" becomes
                // "hi:there", and "@Tom:" alone leaves nothing and shows the empty-text toast.
                if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    String replyContent = commentEdit.getText().toString().trim();

                    if (replyContent.contains("@" + replyTargetName + ":")) {
                        // The contains check above guarantees a colon, so the split with limit 2
                        // always yields two parts.
                        String[] temp = replyContent.split(":", 2);
                        if (!temp[1].contentEquals("")) {
                            replyContent = temp[1];
                            postResponse(0, replyContent);
                        } else
                            Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.kong_text1), Toast.LENGTH_SHORT).show();
                    } else
                        postResponse(0, replyContent);
                } else
                    Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.kong_text1), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_zan:
                // Likes through postResponse, which uses content "0" and type 1 and does not
                // reload the post.
                postResponse(1, "0");
                break;
            case R.id.news_pic:
                // Opens the collected photos starting at index 1.
                showPhotos(1, photoUrls);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicdetail_new);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);

        context = this;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Intent intent = getIntent();
        postId = intent.getStringExtra("postID");
        signFlag = intent.getIntExtra("sign", 0);
        deviceName = intent.getStringExtra("Device");
        photoUrls = new ArrayList<String>();

        initViews();
        loadPostDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so a finished activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted ListItemData; only group 1 with item 62 closes
     * this screen.
     */
    public void onEventMainThread(ListItemData data) {
        if (data.itemIndex == 62 && data.groupIndex == 1) {
            TopicDetailActivity_New.this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs so the analytics session timing stays balanced.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(), "MomentsDetail");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstResume) {
            showLoadingPopup();
            firstResume = false;
        }

    }


    //设置点击键盘以外区域影藏键盘
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        hideKeyboard(TopicDetailActivity_New.this);
                    }
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Feeds the like grid with liker avatars from the post it was built with; each getView
     * inflates a new row and ignores the recycled view.
     */
    public class LikeListAdapter extends BaseAdapter {
        PostDetailBean postDetail;
        public LikeListAdapter(PostDetailBean postDetail) {
            this.postDetail = postDetail;
        }

        @Override
        public int getCount() {
            // Caps the grid at nine avatars: 14 likes show 9, and 4 likes show 4.
            return postDetail.errDesc.likeList.size() > 9? 9 : postDetail.errDesc.likeList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return postDetail.errDesc.likeList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // A row's ID is its position.
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            View v = View.inflate(context, R.layout.item_likelist, null);
            CircleImageView headicon = (CircleImageView) v.findViewById(R.id.likelist_icon);
            LogUtils.i(postDetail.errDesc.likeList.get(position).Icon);
            ImageLoader.getInstance().displayImage(postDetail.errDesc.likeList.get(position).Icon,
                    headicon);
            return v;
        }
    }
}
