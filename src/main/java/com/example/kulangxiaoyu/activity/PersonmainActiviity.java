/*
 * Shows a user's social profile and lets the viewer follow or unfollow that user. onCreate reads
 * the user id, name and avatar URL from the launching intent and binds the views. loadProfile then
 * posts the id to the profile endpoint, and its callback parses the JSON into a UserInfoBean and
 * fills the labels, counts and follow state. A full-screen loading popup appears on the first
 * window focus and is closed when the profile arrives, when it is touched, or by a 10-second
 * timer. All clicks go through onClick.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserInfoBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ByteUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;

public class PersonmainActiviity extends Activity implements View.OnClickListener{
	
	/**
	 * Set from the "ID" intent extra; sent as the profile, follow and unfollow target and compared
	 * with the stored own id.
	 */
	private String userId;
	private String userName;
	private String iconUrl;
	
	/**
	 * Created only in showLoadingPopup, so it stays null until the window first gains focus; every
	 * dismiss site checks for null first.
	 */
	private PopupWindow loadingPopup;
	private LoadingView loadingView;
	/**
	 * Set true in onCreate and cleared after the first focus change, so the loading popup is shown
	 * at most once per activity instance.
	 */
	private boolean showLoadingOnFocus;

	RelativeLayout personalHeadLayout;
	LinearLayout personalMainLayout;
	private TextView headTitle;
	private ImageButton backButton;
	private ImageButton rightButton;
	private CircleImageView avatar;
	private TextView nameText;
	private TextView placeText;
	private TextView messageButton;
	private TextView followButton;
	private TextView postsLabel;
	private TextView postCount;
	private TextView followLabel;
	private TextView followCount;
	private TextView fansLabel;
	private TextView fansCount;
	private TextView dynamicTitle;
	private TextView sportTimesText;
	private TextView calorieText;
	private TextView battingText;
	private TextView signatureText;
	private LinearLayout dynamicLayout;

	/**
	 * Null until the profile response arrives, then "1" when the viewer already follows this user;
	 * any other value is treated as not following.
	 */
	String isFriend;
	private ImageView sexImage;
	private Gson gson;
	private HttpUtils httpUtils;
	private UserInfoBean userInfo;
	
	/**
	 * Holds only the avatar URL, added in onCreate, and is what the avatar click passes to the
	 * preview.
	 */
	ArrayList<String> photoUrls = new ArrayList<String>();

	
	/**
	 * Only looks up views and wires the avatar click; the other listeners are attached in
	 * loadProfile, so both must run before the screen is interactive.
	 */
	private void initViews(){
		personalMainLayout = (LinearLayout) findViewById(R.id.personalmain);
		
		personalHeadLayout = (RelativeLayout) findViewById(R.id.ll_personalhead);
		headTitle = (TextView) findViewById(R.id.tv_head);
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);

		avatar = (CircleImageView) findViewById(R.id.touxiang);
		avatar.setOnClickListener(this);
		sexImage = (ImageView) findViewById(R.id.im_sex);
		nameText = (TextView) findViewById(R.id.mingzi);
		placeText = (TextView) findViewById(R.id.tv_place);
		messageButton = (TextView) findViewById(R.id.tv_sixin);
		followButton = (Button) findViewById(R.id.tv_guanzhu);
		postsLabel = (TextView) findViewById(R.id.tatiezi);
		postCount = (TextView) findViewById(R.id.tv_tiezi);
		followLabel = (TextView) findViewById(R.id.taguanzhu);
		followCount = (TextView) findViewById(R.id.tv_guanzhushu);
		fansLabel = (TextView) findViewById(R.id.tafans);
		fansCount = (TextView) findViewById(R.id.tv_fans);
		dynamicTitle = (TextView) findViewById(R.id.tadongtai);
		signatureText = (TextView) findViewById(R.id.tv_qianming);

		battingText = (TextView) findViewById(R.id.huipailiang);
		calorieText = (TextView) findViewById(R.id.kaluli);
		sportTimesText = (TextView) findViewById(R.id.yundongliang);
		dynamicLayout = (LinearLayout) findViewById(R.id.ll_dongtai);
	}
	
	/**
	 * 点击头像预览大图
	 * @param urls
	 */
	private void showPhotoPreview(ArrayList<String> urls){
		// The preview always opens at index 0, which is the avatar since the list holds nothing
		// else.
		Intent photoIntent = new Intent(PersonmainActiviity.this, CheckPhotoActivity.class);
		photoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		photoIntent.putStringArrayListExtra("urllist", urls);					
		photoIntent.putExtra("position", 0);
		startActivity(photoIntent);
	}

	@SuppressLint("ResourceAsColor")
	private void loadProfile() {
		headTitle.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_text2)) ;
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		dynamicLayout.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		followButton.setOnClickListener(this);

		httpUtils =new HttpUtils();
		gson = new Gson();
		// The avatar comes straight from the intent URL, so it appears before the profile request
		// completes.
		ImageLoader.getInstance().displayImage(iconUrl, avatar);

		RequestParams params = new RequestParams();
		
		params.addBodyParameter("userId", this.userId);
		params.addBodyParameter("phoneType", "1");
		params.addBodyParameter("version", "2.2.1");
		httpUtils.configCookieStore(ByteUtils.cookieStore);

		RequestHelper.postWithCallback("https://api.example/SnsController/getUserSnsInfo", params,
			new ResultCallback() {
				@Override
				public void onResult(String jsonStr) {
					userInfo = gson.fromJson(jsonStr, UserInfoBean.class);
					nameText.setText(userName);
					// When the stored own id equals the viewed id, the user is looking at their
					// own profile, so follow and message are hidden and the own-moments title is
					// used.
					if(PrefsUtil.getString(getApplicationContext(), "myselfid", "").contentEquals(userId))
					{
						followButton.setVisibility(View.GONE);
						messageButton.setVisibility(View.GONE);
						dynamicTitle.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_moment_head));
					}
					else{
						followButton.setVisibility(View.VISIBLE);
						messageButton.setVisibility(View.VISIBLE);
						// A Sex value of "0" selects the female icon and female-pronoun labels;
						// any other value, including an unexpected one, falls to the male branch.
						if(userInfo.errDesc.Sex.contentEquals("0"))
						{
							sexImage.setImageResource(R.drawable.female);
							fansLabel.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_tafans));
							followLabel.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_taguanzhu));
							postsLabel.setText("她的帖子");
							dynamicTitle.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_ftadongtai));
						}
						else
						{
							sexImage.setImageResource(R.drawable.male);
							fansLabel.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_tafans));
							followLabel.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_taguanzhu));
							postsLabel.setText("他的帖子");
							dynamicTitle.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_tadongtai));

						}
					}
					
					placeText.setText(userInfo.errDesc.Address);
					// Counts are set as strings from the bean, so the server's text is shown
					// exactly as sent.
					postCount.setText(userInfo.errDesc.PostCount);
					fansCount.setText(userInfo.errDesc.FriendCount);
					followCount.setText(userInfo.errDesc.BeFriendCount);
					sportTimesText.setText(userInfo.errDesc.WeekSportTimes);
					// Recording the follow state here is what enables the follow button in
					// onClick, which ignores clicks while isFriend is null.
					isFriend = userInfo.errDesc.IsFriend;
					calorieText.setText(userInfo.errDesc.CarolineTotal);
					battingText.setText(userInfo.errDesc.BattingCount);
					signatureText.setText(userInfo.errDesc.Signature);
					
					// Only the already-following case changes the button text; otherwise the
					// layout's default text stays.
					if(userInfo.errDesc.IsFriend.contentEquals("1"))
						followButton.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_topicdetail_bt_delfriend));
				
					// Closes the loading popup as soon as data is shown; if the popup has not been
					// created yet, nothing needs closing.
					if(loadingPopup!=null)
					{
						loadingPopup.dismiss();
						loadingView.setVisibility(View.GONE);
					}
				}
			});
	}
	
	/**
	 * Called from onWindowFocusChanged and not onCreate, because the popup is anchored to
	 * headTitle, and by the first focus change the activity window is attached and can host the
	 * popup.
	 */
	private void showLoadingPopup()
	{
		View contentView = View.inflate(getApplicationContext(),
				R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) contentView.findViewById(R.id.loadView);
		// Any touch on the loading overlay dismisses it, so the user can skip waiting for the
		// profile.
		contentView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				loadingPopup.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}
		});
		loadingPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's own handling, including the
				// dismiss listener above.
				return false;
			}
		});
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		// Centred with zero offsets and sized MATCH_PARENT, so the overlay covers the whole
		// screen.
		loadingPopup.showAtLocation(headTitle, Gravity.CENTER,  0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.touxiang) {
			showPhotoPreview(photoUrls);
		}
		if (v.getId() == R.id.ib_backarrow) {
			this.finish();
		}

		// Requires userInfo because the moments screen needs the user's Sex from the profile
		// response; clicks before it loads are ignored.
		if (v.getId() == R.id.ll_dongtai && userInfo != null) {
			Intent fanIntent = new Intent(getApplicationContext(),TopicActivity.class);
			fanIntent.putExtra("isOther", true);
			fanIntent.putExtra("Sex", userInfo.errDesc.Sex);
			fanIntent.putExtra("ID", userId);
			fanIntent.putExtra("UserName", userName);


			startActivity(fanIntent);

		}
		if (v.getId() == R.id.tv_sixin) { 
		}
		if (v.getId() == R.id.tv_guanzhu && isFriend != null) {
			// Toggles on the current state: not following ("0" or anything other than "1") posts
			// addFriend, and following posts delFriend.
			if(!isFriend.contentEquals("1"))
			{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", userId);
				
				httpUtils.configCookieStore(ByteUtils.cookieStore);

				// On success the callback switches the button to the unfollow text and sets
				// isFriend to "1", so the next click takes the delFriend branch.
				RequestHelper.postWithCallback("https://api.example/SnsController/addFriend", params, new ResultCallback() {
					
					@Override
					public void onResult(String jsonStr) {
						InfoBean info = gson.fromJson(jsonStr, InfoBean.class);
						followButton.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_topicdetail_bt_delfriend));
						isFriend = "1";
					}
				});
				// The toast is shown right after the request is sent, without waiting for the
				// server's reply.
				Toast toast = Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_tv_guanzhu1), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", userId);
				
				httpUtils.configCookieStore(ByteUtils.cookieStore);

				// The mirror of addFriend: the callback restores the follow text and sets isFriend
				// to "0".
				RequestHelper.postWithCallback("https://api.example/SnsController/delFriend", params, new ResultCallback() {
						
					@Override
					public void onResult(String jsonStr) {
						InfoBean info = gson.fromJson(jsonStr, InfoBean.class);
						followButton.setText(ResourceUtil.getString(getApplicationContext(), R.string.activity_topicdetail_bt_addfriend));
						isFriend = "0";
					}
				});
				Toast toast = Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.activity_personalmain_tv_guanzhu2), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personmain);
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("ID");
		userName = intent.getStringExtra("UserName");
		iconUrl = intent.getStringExtra("Icon");
		// The avatar URL is added before any click can happen, so the preview list always has an
		// element at index 0, though it may be null if the extra was absent.
		photoUrls.add(iconUrl);
		initViews();
		// Defers the loading popup to onWindowFocusChanged, where the window can host it.
		showLoadingOnFocus = true;
		
		// A 10-second fallback that closes the popup if the profile callback has not already done
		// so; if the popup was never created by then, nothing happens.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(loadingPopup!=null)
				{
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
				}
			}
		}, 10000);
		// Runs after initViews because it sets text and listeners on the views that initViews
		// looks up.
		loadProfile();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics agent can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Focus changes repeat, for example after a dialog or on return from another activity, so
		// the flag limits the popup to the first one.
		if(showLoadingOnFocus)
		{
			showLoadingPopup();
			showLoadingOnFocus = false;
		}
	}

}
