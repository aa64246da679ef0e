/*
 * Shows one social post by its ID, passed in the launching intent, along with its author,
 * pictures, like count and replies, and lets the user like it, comment on it and add or remove the
 * author as a friend. onCreate builds the views and starts one request for the post detail, and
 * bindPostDetail fills the page from the parsed reply. A loading popup is shown on the first
 * window focus and again by addResponse; the detail callback dismisses it. After a comment is
 * posted the detail is fetched again, so the reply list is rebuilt from the server. friendState,
 * userId, userName and userIcon stay null until the first detail reply arrives.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.PhotoGridAdapter;
import unnamed.ReplyListAdapter;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.TopicGridAdapter;

/**
 * 话题详情展示的Activity
 */

public class TopicDetailActivity extends Activity implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private ImageButton backButton, rightButton;
    
	private CircleImageView avatarView;  // 用户头像图标
	private ImageView newsPicView;
	private RelativeLayout relativeLayout;
	private TextView nameView, placeView, timeView, contentView, replyCountView, likeView;
	private Button friendButton;
	private ListView responseListView;
	private EditText commentEdit;
	private ImageButton sendButton;
	protected PostDetailBean postDetail;
	private String postId, userId, userName;
	/**
	 * The photo adapter holds this same list object, so bindPostDetail adds URLs to it and then
	 * only has to notify the adapter. It must exist before initViews runs.
	 */
	private ArrayList<String> iconList;

	private HttpUtils httpUtils;
	private ReplyListAdapter responseAdapter;
	LinearLayout rootLayout;
	private NoScrollGridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	private int screenWidth;
	private PopupWindow loadingPopup;
	private LoadingView loadingView;

	private boolean firstShow = true;
	/**
	 * Read from the intent extra "sign", defaulting to 0. When it is 1, the detail callback
	 * focuses the comment box and brings up the keyboard.
	 */
	private int sign = 0; // sign为1时，软键盘自动切换（在点击的评论时）
    /**
     * Holds the isFriend value from the server: "1" means the author is a friend. The add and
     * delete callbacks set it to "1" or "0". While it is null, the friend button does nothing.
     */
    private String friendState;
    private String userIcon;

	RelativeLayout personalHeadLayout;

	/**
	 * 判断是否为第一次显示，如果是，显示对话框
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is shown here rather than in onCreate because showAtLocation anchors to
		// titleView and needs the activity's window to be attached. The flag flips on the first
		// call even if focus was lost, so the popup is shown at most once through this path.
		if (firstShow) {
			showLoadingPopup();
			firstShow = !firstShow;
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void showLoadingPopup() {
		// Each call inflates a new popup and overwrites loadingPopup and loadingView, so later
		// dismiss calls act on the most recent popup only.
		View view = View.inflate(this.getApplicationContext(), R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) view.findViewById(R.id.loadView);

		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's content dismisses it and hides the spinner. Returning
				// false lets the event carry on.
				loadingPopup.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}

		});

		loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		loadingPopup.setBackgroundDrawable(new BitmapDrawable()); // 加上这句,点别的区域弹出框会消失
		loadingPopup.showAtLocation(titleView, Gravity.CENTER, 0, 0);

	}

	/**
	 * 调出查看大图的activity
	 *
	 * @param position
	 *        传过去的图片索引
	 * @param iconList
	 *        图片列表
	 */
	private void openPhotoPage(int position, ArrayList<String> iconList) {
		Intent intent = new Intent(this, CheckPhotoActivity.class);
		// The activity context is used, yet NEW_TASK is set; the viewer receives the full URL list
		// under "urllist" and the start index under "position".
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist", iconList);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * 隐藏键盘
	 *
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the window token of the focused view, so some view must hold focus when this is
		// called.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 动态设置listview的高度
	 *
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ReplyListAdapter listAdapter = (ReplyListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// 固定列表高度
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A (0, 0) spec is MeasureSpec.UNSPECIFIED, so each row reports its natural height
			// without a width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair of rows. For example, three rows of 120
		// px with 2 px dividers give 360 + 2 * 2 = 364.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 加载数据到页面中
	 *
	 */
	private void bindPostDetail(PostDetailBean postData) {
		ImageLoader.getInstance().displayImage(postData.errDesc.postDetail.Icon,avatarView);
		// Copies the post's picture URLs into the shared iconList that the grid adapter and the
		// photo viewer both read.
		for (int i = 0; i < postData.errDesc.postDetail.File.size(); i++) {
			if (!iconList.contains(postData.errDesc.postDetail.File.get(i))) {
				iconList.addAll(postData.errDesc.postDetail.File);
			}
		}
		nameView.setText(postData.errDesc.postDetail.UserName);
		userId = postData.errDesc.postDetail.UserID;
		userName = postData.errDesc.postDetail.UserName;
        userIcon=postData.errDesc.postDetail.Icon;
		placeView.setText(postData.errDesc.postDetail.Position);

		timeView.setText(postData.errDesc.postDetail.CreateTime);
		contentView.setText(postData.errDesc.postDetail.Content);

        //判断是否为好友来显示相应的按钮
        if(postData.errDesc.isFriend.contentEquals("1")) {    //是好友
                friendButton.setText(getString(R.string.activity_topicdetail_bt_delfriend));
        }else if(postData.errDesc.isFriend.contentEquals("3")){  //为自己时
            friendButton.setVisibility(View.INVISIBLE);
        }

		// A single picture is shown in one sized ImageView instead of the grid. Its size is worked
		// out from the width and height that TopicGridAdapter parses from the URL.
		if (iconList.size() == 1) {
			Logger.info("Dev---TopicalDetailActivity", "iconlList.get(0)==" + iconList.get(0));
			TopicGridAdapter topicGridAdapter = new TopicGridAdapter(this);
			float width = topicGridAdapter.parseWidth(iconList.get(0));
			float height = topicGridAdapter.parseHeight(iconList.get(0));
			float maxWidth = screenWidth-DensityUtil.dip2px(this, 100);
			float realWidth = maxWidth;
			float realHeight;

			// 单张图片按比例缩放显示
			if (height >= width) {
				float coefficient = height / maxWidth;
				realHeight = maxWidth;
				realWidth = width / coefficient;
			} else {
				// For a wide image, the width is fixed at 300 dp and the height is scaled to
				// match. For example, a 900x600 image gives 600 / (900 / 300) = 200 dp high.
				realHeight = DensityUtil.dip2px(this, height / (width / 300));
				realWidth = DensityUtil.dip2px(this, 300);
			}
			// The layout params object is changed in place and never passed back through
			// setLayoutParams.
			ViewGroup.LayoutParams picParams = newsPicView.getLayoutParams();
			picParams.width = (int) realWidth;
			picParams.height = (int) realHeight;
			ImageLoader.getInstance().displayImage(iconList.get((0)), newsPicView);
			newsPicView.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
		} else {
			// Zero or several pictures use the grid. The adapter already holds iconList, so a
			// notify is enough to show the new URLs.
			photoAdapter.notifyDataSetChanged();
			photoGrid.setVisibility(View.VISIBLE);
			newsPicView.setVisibility(View.GONE);
		}

		// Once liked, the thumb turns yellow and likeView stops taking clicks, so the post can't
		// be liked twice from this page.
		if (postData.errDesc.isLike.contentEquals("1")) { // 已点过赞
			Drawable drawable = getResources().getDrawable(R.drawable.zanyellow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			likeView.setCompoundDrawables(drawable, null, null, null);
			likeView.setClickable(false);
		}

		likeView.setText(postData.errDesc.likeCount);
		replyCountView.setText(postData.errDesc.responseCount);

		// A new adapter is built on every bind, so after a comment is posted the reloaded list
		// replaces the old one. The list height is then recomputed from the new rows.
		responseAdapter = new ReplyListAdapter(this.getApplicationContext(), postData.errDesc.responseList);

		responseListView.setAdapter(responseAdapter);
		setListViewHeight(responseListView);
	}

	/**
	 * 初始化页面中所有控件
	 *
	 */
	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		personalHeadLayout = (RelativeLayout) findViewById(R.id.ll_personalhead);

		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(getString(R.string.topicdetailactivity_text1));
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		relativeLayout = (RelativeLayout) findViewById(R.id.relative);
		avatarView = (CircleImageView) findViewById(R.id.touxiang);
		avatarView.setOnClickListener(this);
        friendButton = (Button) findViewById(R.id.bt_addfriend);  //添加好友按钮
        friendButton.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.mingzi);
		placeView = (TextView) findViewById(R.id.tv_place);
		timeView = (TextView) findViewById(R.id.news_time);
		contentView = (TextView) findViewById(R.id.news_title);
		newsPicView = (ImageView) findViewById(R.id.news_pic);
		newsPicView.setOnClickListener(this);

		likeView = (TextView) findViewById(R.id.tv_zan);
		replyCountView = (TextView) findViewById(R.id.tv_huifu);
		commentEdit = (EditText) findViewById(R.id.et_content);
		sendButton = (ImageButton) findViewById(R.id.ib_send);

		photoGrid = (NoScrollGridView) findViewById(R.id.gridview);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		screenWidth = d.getWidth();
		// Splits the screen width less 95 dp into three columns. The adapter gets each column less
		// 6 dp. For example, if screenWidth is 1080 and dip2px gives 190 and 12, then (1080 - 190)
		// / 3 = 296 and 284 is passed on.
		int picWidth = (screenWidth - DensityUtil.dip2px(this, 95)) / 3;

		photoGrid.setSelector(new ColorDrawable(0));
		photoAdapter = new PhotoGridAdapter(this, iconList, picWidth - DensityUtil.dip2px(this, 6));
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPhotoPage(position, iconList);
			}

		});

		sendButton.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);

		replyCountView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		responseListView = (ListView) findViewById(R.id.lv_responselist);

		// Runs last so every view in the tree, except EditText fields, also hides the keyboard
		// when a touch ends.
		setupUI(findViewById(R.id.ll_root));
	}

	/**
	 * 加载文章详情
	 */
	private void loadPostDetail() {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		RequestHelper.postWithCallback("https://appserv.example/SnsController/getPostOf32", params, new ResultCallback() {
			@Override
			public void onResult(String jsonStr) {
				// loadingPopup is still null if the reply comes back before the first focus
				// change. In that case neither the popup step nor the keyboard step runs.
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					//状态为1的时候点击评论后软键盘会自动出现
					if (sign == 1) {
						commentEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				// Only fields marked @Expose in PostDetailBean are filled from the JSON.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				postDetail = gson.fromJson(jsonStr, PostDetailBean.class);
				// A ret of "0" is the only case that binds the page and records the friend state;
				// any other value leaves the page as it is.
				if (postDetail.ret.contentEquals("0")) {
                    friendState=postDetail.errDesc.isFriend;
					bindPostDetail(postDetail);
				}
			}
		});
	}

	/**
	 * 申请回复接口
	 *
	 * @param type
	 *        0,提交评论,1,点赞
	 * @param content
	 *        回复或评论的内容
	 */
	public void addResponse(final int type, String content) {
		// Shows a fresh loading popup. For a like, the callback below dismisses it. For a comment,
		// it is dismissed by the detail callback that loadPostDetail triggers.
		showLoadingPopup();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		params.addBodyParameter("content", content);
		// The same number is sent as both "like" and "type": 0 posts a comment and 1 posts a like.
		params.addBodyParameter("like", Integer.toString(type));
		params.addBodyParameter("type", Integer.toString(type));

		RequestHelper.postWithCallback("https://appserv.example/SnsController/addResponse", params, new ResultCallback() {

			@Override
			public void onResult(String jsonStr) {
				if (type == 0) {
					commentEdit.setText("");
					hideKeyboard(TopicDetailActivity.this);
					// Refetches the whole post instead of adding the reply locally, so the reply
					// list and counts come from the server.
					loadPostDetail();
					MobclickAgent.onEvent(context, "CommentCount");
				}

				if (type == 1) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					// Adds one to the count shown, so the label must hold a whole number, as set
					// from likeCount in bindPostDetail.
					likeView.setText(Integer.toString(Integer.parseInt(likeView.getText().toString()) + 1));
					Drawable drawable = getResources().getDrawable(R.drawable.zanyellow);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					likeView.setCompoundDrawables(drawable, null, null, null);
					likeView.setClickable(false);
					MobclickAgent.onEvent(context, "LikeCount");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent_personmain;
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.bt_addfriend:
            RequestParams params=null;
            String url=null;
            ResultCallback callback;
            // friendState is null until the first detail reply is bound. Until then a tap on the
            // button is ignored.
            if (friendState == null) {
                break;
            }
                // Any state other than "1" sends an add request, and "1" sends a delete. Each
                // callback then sets the label and friendState to the opposite case, so the next
                // tap reverses the action. The parsed InfoBean is not checked.
                if(!friendState.contentEquals("1")) {
                     params = new RequestParams();
                    params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
                    url="https://appserv.example/SnsController/addFriend";
                    callback=new ResultCallback() {
                        @Override
                        public void onResult(String jsonStr) {
                            Gson gson=new Gson();
                            InfoBean fastResultBean=gson.fromJson(jsonStr,InfoBean.class);
                            friendButton.setText(getString(R.string.activity_topicdetail_bt_delfriend));
                            friendState="1"; //由本来的0变成1
                        }
                    };
                }else{
                    params = new RequestParams();
                    params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
                    url="https://appserv.example/SnsController/delFriend";
                    callback=new ResultCallback() {
                        @Override
                        public void onResult(String jsonStr) {
                            Gson gson=new Gson();
                            InfoBean fastResultBean=gson.fromJson(jsonStr, InfoBean.class);
                            friendButton.setText(getString(R.string.activity_topicdetail_bt_addfriend));
                            friendState="0";
                        }
                    };
                }
                RequestHelper.postWithCallback(url,params,callback);

			break;
		case R.id.tv_zan:
			// A like sends the placeholder content "0" with type 1.
			addResponse(1, "0");
			break;
		case R.id.ib_send:
			// Blank or whitespace-only text shows a toast instead of sending. The text is trimmed
			// before it is posted.
			if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
				addResponse(0, commentEdit.getText().toString().trim());

			} else {
				Toast.makeText(this, ResourceUtil.getString(this.getApplicationContext(), R.string.kong_text1), Toast.LENGTH_SHORT).show();
			}
			break;
		// The avatar and the header block both open the author's profile. They pass the ID, name
		// and icon stored by bindPostDetail, which are null before the detail has loaded.
		case R.id.touxiang:
			intent_personmain = new Intent(this.getApplicationContext(), PersonmainActiviity.class);
			intent_personmain.putExtra("ID", userId);
			intent_personmain.putExtra("UserName", userName);
			intent_personmain.putExtra("Icon", userIcon);
			startActivity(intent_personmain);
			break;
		case R.id.relative:
			intent_personmain = new Intent(this.getApplicationContext(), PersonmainActiviity.class);
			intent_personmain.putExtra("ID", userId);
			intent_personmain.putExtra("UserName", userName);
			intent_personmain.putExtra("Icon", userIcon);
			startActivity(intent_personmain);
            break;
		case R.id.tv_huifu:
			// Tapping the reply count focuses the comment box and toggles the soft keyboard, the
			// same as the sign == 1 path in loadPostDetail.
			commentEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.news_pic:
			// The single picture is always the first entry of iconList, so the viewer opens at
			// index 0.
			openPhotoPage(0, iconList);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicdetail);
		context = this;
		Intent intent = getIntent();
		postId = intent.getStringExtra("postID");
		sign = intent.getIntExtra("sign", 0); //软键盘是否要唤醒哪
		// The list must be created before initViews, because the photo adapter is given this
		// reference. loadPostDetail runs after the views exist, since its callback writes to them.
		iconList = new ArrayList<String>();

		initViews();
		loadPostDetail();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics session tracking is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 设置点击界面关闭键盘
	 * @param view
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Returning false leaves the event unconsumed, so clicks and scrolling still work
			// while the keyboard is hidden on ACTION_UP. Any touch listener already on a view is
			// replaced.
			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						hideKeyboard(TopicDetailActivity.this);
					}
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
}
