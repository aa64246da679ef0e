/*
 * Shows a three-tab ranking pager with a popup for choosing the ranking period, and a button that
 * opens a WeChat official-account profile once the user has a bound device. onCreateView inflates
 * the layout and onActivityCreated then registers for EventBus, creates the WeChat API handle and
 * wires the pager, tab strip and click listeners, so rootView exists before any lookup. The tab
 * index (selectedPage) and the chosen period (selectedFilter) are kept in fields and passed
 * together to the adapter's reloadRank. The WeChat button chains two server requests:
 * checkUserConfig confirms a bound MAC, then openWechatProfile fetches a ticket and sends the jump
 * request through wxApi.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.adapter.RankAdapter0425;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.beans.WxjumpBean;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import de.greenrobot.event.EventBus;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.ListItemData;
import unnamed.ResourceUtil;

public class RankFragment20160425 extends BaseFragment implements View.OnClickListener {
	private RankAdapter0425 rankAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private LinearLayout dateChanceLayout;
	private PopupWindow popupWindow;
	private TextView chanceTextView;
	/**
	 * Index of the visible tab (0 to 2), updated by the tab strip listener and sent to reloadRank
	 * with the period choice.
	 */
	private int selectedPage = 0;
	/**
	 * Which popup row (week, month, total) gets the checked image when the popup is next built;
	 * each row click sets it to the same value as selectedFilter.
	 */
	private int selectedRange = 0;
	/**
	 * Period sent to rankAdapter.reloadRank: 0 week, 1 month, 2 total, matching the popup rows
	 * that set it.
	 */
	private int selectedFilter = 0;
	private View rootView;

	private DisplayMetrics displayMetrics;

	private IWXAPI wxApi;
	private Button wechatRankButton;
	private Gson gson;
	/**
	 * Creates and registers the WeChat API handle that openWechatProfile sends through;
	 * onActivityCreated calls this before initViews attaches the button listener, so wxApi is set
	 * before any click can reach it.
	 */
	private void registerWxApi() {
		wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID",
				true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void initViews() {
		Context context = MyApplication.getInstance();
		String leiji_txt0 = context.getString(R.string.leiji_txt0);
		String leiji_txt2 = context.getString(R.string.leiji_txt3);
		String leiji_txt1 = context.getString(R.string.leiji_txt1);
		// Tab titles in page order for the adapter; the tab strip reads its labels from the
		// adapter pages in this order.
		final String [] titles = new String [] {leiji_txt0,leiji_txt2,leiji_txt1};
		viewPager = (ViewPager) rootView.findViewById(R.id.rank_viewpager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.exchange_tabs);
		dateChanceLayout = (LinearLayout) rootView.findViewById(R.id.datetochance);
		chanceTextView = (TextView) rootView.findViewById(R.id.witchChance);
		displayMetrics = getResources().getDisplayMetrics();
		wechatRankButton = (Button) rootView.findViewById(R.id.wechatrank);
		rankAdapter = new RankAdapter0425(getActivity(), titles);
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(rankAdapter);
		tabStrip.setViewPager(viewPager);

		// Copies the selected tab into selectedPage so a later period change reloads the page on
		// screen; any index outside 0 to 2 returns early and leaves selectedPage unchanged.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				switch (i) {
				case 0:
					selectedPage = 0;
					break;
				case 1:
					selectedPage = 1;
					break;
				case 2:
					selectedPage = 2;
					break;
				default:
					return;
				}
				viewPager.setCurrentItem(selectedPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		styleTabStrip();

		dateChanceLayout.setOnClickListener(this);
		wechatRankButton.setOnClickListener(this);
		// Outside China the WeChat entry is hidden; INVISIBLE still keeps its space, so the
		// surrounding layout does not shift.
		if(!MyApplication.getInstance().isChina){
			wechatRankButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * In China the tabs keep their natural widths; elsewhere they expand to share the strip's
	 * width. Sizes are converted from dp/sp to pixels and truncated, e.g. the 1dp indicator is 3px
	 * at density 3.0, and the 0dp underline becomes 0px so no underline is drawn.
	 */
	private void styleTabStrip() {
		if (MyApplication.getInstance().isChina) {
			tabStrip.setShouldExpand(false);
		} else {
			tabStrip.setShouldExpand(true);
		}
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff6900"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff6900"));
		tabStrip.setTextColor(getResources().getColor(R.color.bantouming));
		tabStrip.setTabBackground(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_rank_20160425,
				null);
		return rootView;
	}

	/**
	 * Order matters: EventBus registration enables onEventMainThread, wxApi must exist before the
	 * WeChat button is wired, and initViews needs rootView from onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
		registerWxApi();
		initViews();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showDateMenu() {
		View view = View.inflate(getContext(),
				R.layout.popupwiindow_chace_date, null);
		final RelativeLayout week = (RelativeLayout) view
				.findViewById(R.id.week);
		final RelativeLayout mouth = (RelativeLayout) view
				.findViewById(R.id.mouth);
		final RelativeLayout totle = (RelativeLayout) view
				.findViewById(R.id.totle);

		final ImageView week_img = (ImageView) view
				.findViewById(R.id.week_img);
		final ImageView mouth_img = (ImageView) view
				.findViewById(R.id.mouth_img);
		final ImageView totle_img = (ImageView) view
				.findViewById(R.id.totle_img);

		// The view is freshly inflated each time, so only the row for the stored period gets the
		// checked image; the others keep the layout's default.
		switch (selectedRange) {
		case 0:
			week_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			break;
		case 1:
			mouth_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			break;
		case 2:
			totle_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			break;

		default:
			break;
		}

		// setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
		// arrow would have zero size and not appear.
		final Drawable arraw = getResources().getDrawable(R.drawable.down_arraw);
		arraw.setBounds(0, 0, arraw.getMinimumWidth(), arraw.getMinimumHeight());

		week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedFilter = 0;
				rankAdapter.reloadRank(selectedFilter,selectedPage);
				// popupWindow is assigned further down in this method, but the handler only runs
				// after the popup is shown, so the field is already set by then.
				popupWindow.dismiss();
				chanceTextView.setText(getString(R.string.viewpager_athietic_text3));
				chanceTextView.setCompoundDrawables(null, null, arraw, null);
				selectedRange = 0;
				week_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});
		mouth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedFilter = 1;
				rankAdapter.reloadRank(selectedFilter,selectedPage);
				popupWindow.dismiss();
				chanceTextView.setText(getString(R.string.viewpager_athietic_text2));
				chanceTextView.setCompoundDrawables(null, null, arraw, null);
				selectedRange = 1;
				mouth_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});
		totle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedFilter = 2;
				rankAdapter.reloadRank(selectedFilter, selectedPage);
				popupWindow.dismiss();
				chanceTextView.setText(getString(R.string.viewpager_athietic_text1));
				chanceTextView.setCompoundDrawables(null, null, arraw, null);
				selectedRange = 2;
				totle_img.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});

		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);
		view.startAnimation(animation);

		// The final true makes the popup focusable, so it takes key and touch focus while it is
		// open.
		popupWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT,
				ViewPager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets every touch pass on to the popup's normal handling, including its
		// row clicks.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		// A non-null background lets the popup be dismissed by an outside touch or the back key,
		// which then triggers the dismiss listener below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DecimalFormat df = new DecimalFormat("00");
		// Anchored directly under the period selector with no x or y offset.
		popupWindow.showAsDropDown(dateChanceLayout, 0, 0);

		// Restores the down arrow however the popup closes, including outside taps that never
		// reach a row handler.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable arraw = getResources().getDrawable(R.drawable.down_arraw);
				arraw.setBounds(0, 0, arraw.getMinimumWidth(),arraw.getMinimumHeight());
				chanceTextView.setCompoundDrawables(null, null, arraw, null);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Guard for onPause before onActivityCreated has created the adapter; otherwise the
		// adapter's pending loads are stopped when the screen leaves the foreground.
		if(rankAdapter != null){
			rankAdapter.stopAllLoading();
		}
	}

	@Override
	public void onDestroyView() {
		// Balances the register in onActivityCreated, so a recreated view registers this fragment
		// only once.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datetochance:
			// Swaps the label to an up arrow while the popup is open; the popup's dismiss listener
			// swaps it back to the down arrow.
			Drawable arraw = getResources().getDrawable(R.drawable.up_arrow);
			arraw.setBounds(0, 0, arraw.getMinimumWidth(),
					arraw.getMinimumHeight());
			chanceTextView.setCompoundDrawables(null, null, arraw, null);
			showDateMenu();
			break;
		case R.id.wechatrank:
			checkUserConfig();
			break;
		}
	}

	/**
	 * Posts to the user-config endpoint and reads errDesc.BindMac.Mac from the parsed reply; an
	 * empty MAC shows a toast, any other value continues to openWechatProfile. The failure
	 * callback only calls super, so nothing is shown to the user.
	 */
	private void checkUserConfig(){
		// Assigned on each call and read inside the callback below to parse the reply.
		gson = new Gson();
		RequestHelper.postSimple(
				"https://appserv.example/UserConfigController/getUserConfig", new ResultCallback() {
					@Override
					public void onFailure() {
						super.onFailure();
					}

					@Override
					public void onResult(String responseString) {
						Log.d("-----","MyConstants.USER_CONFIG==="+responseString);
						UserConfigBean bean = gson.fromJson(responseString,
								UserConfigBean.class);
						String mac = bean.errDesc.BindMac.Mac;
						if (mac.isEmpty()){
							Context appContext = MyApplication.getInstance();
							Toast.makeText(appContext, ResourceUtil.getString(appContext, R.string.CheckMotionActivity_text3), Toast.LENGTH_SHORT).show();
						}else {
							Log.d("-----","else");
							openWechatProfile();
						}
					}
				});
	}

	/**
	 * Requests a ticket from the server, takes errDesc.qrticket from the reply and sends it to
	 * WeChat as the jump request's extMsg; it depends on registerWxApi having set wxApi.
	 */
	public void openWechatProfile() {
		//跳转到微信公众号的profile页面
		Log.d("-----","initMac");
		final Gson gson = new Gson();
		RequestHelper.postSimple(
				"https://appserv.example/WxSportController/getQr", new ResultCallback() {

					@Override
					public void onResult(String responseString) {
						Log.d("-----","laodDataSuccess"+responseString);
						WxjumpBean bean = gson.fromJson(responseString,
								WxjumpBean.class);
						String qruticket = bean.errDesc.qrticket;
						Log.d("-----","qrticket===="+qruticket);

						JumpToBizProfile.Req req = new JumpToBizProfile.Req();
						req.toUserName = "YOUR_WECHAT_ACCOUNT_ID";	// 公众号原始ID

						req.profileType = 1;
						req.extMsg = qruticket;
						wxApi.sendReq(req);
					}
				});
	}

	/**
	 * Receives ListItemData posts while registered, that is from onActivityCreated until
	 * onDestroyView.
	 */
	public void onEventMainThread(ListItemData message) {
		if (message.itemIndex == 19) {
			int index = message.groupIndex;
		}

if (message.itemIndex == 67) {
			int index = message.groupIndex;
		}
	}
}
