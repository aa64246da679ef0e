/*
 * Shows and edits the signed-in user's profile: it fetches the profile from the server, fills the
 * rows, and lets each row open its own picker or editor screen. Most edits stay in fields until
 * the check button is tapped. Saving then writes local preferences, sends everything to the server
 * and, once that succeeds, sends the batting hand to a connected Bluetooth device. When a new
 * avatar was cropped, saving first uploads the image and only calls saveUserInfo from the upload
 * callback, so the new icon URL goes with the profile. Picker results come back through listener
 * callbacks and onActivityResult request codes 0, 1, 2, 101 and 102.
 */
package com.example.kulangxiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.AddressSelectDialog;
import unnamed.AgeYearPickerDialog;
import unnamed.Logger;
import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.CityDao;
import unnamed.ExchangeSucceedDialog;
import unnamed.FileCopier;
import unnamed.ServerApi;
import unnamed.ServerApiImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.KeyboardUtils;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RollSelectorDialog;
import unnamed.SetHeadDialog;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

/**
 * Serves as the click listener for every editable row and as the Bluetooth broadcast listener.
 * onResume registers it with the application's message sender.
 */
public class PersonaldataActivity extends FragmentActivity implements OnClickListener, BaseBleDevice.BroadcastListener {

	/** 标题 */
	private TextView tv_head;
	/** 返回按钮 */
	private ImageButton ib_backarrow;
	/** “√”按钮 */
	private ImageButton ib_right;
	/** 用户头像 */
	private CircleImageView iv_touxiang;
	/** 男 */
	private ImageView iv_male;
	/** 女 */
	private ImageView iv_female;
	/** bmi */
	private TextView tv_bmi;
	/** 姓名 */
	private TextView tv_name;
	/** 编辑姓名 */
	private EditText et_name;
	/** 签名 */
	private TextView tv_sign;
	/** 性别 */
	private TextView tv_sex;
	/** 生日 */
	private TextView tv_birthday;
	/** 打球手 */
	private TextView tv_batting_left;
	private TextView tv_batting_right;
	/** 打球时间 */
	private TextView tv_time;
	/** 球拍 */
	private TextView tv_brand;
	/**地址*/
	private TextView tv_address;
	/** 身高 */
	private TextView tv_height;
	/** 体重 */
	private TextView tv_weight;

	private RelativeLayout rl_weight;
	/** 底部按钮栏性别栏 */
	private LinearLayout ll_sex;
	/** 性别 */
	private RelativeLayout rl_sex;
	/** 修改名字姓名栏 */
	private RelativeLayout activity_personaldate_rl;
	/** 身高 */
	private RelativeLayout rl_height;
	/** 地址 */
	private RelativeLayout rl_address;
	/** 生日 */
	private RelativeLayout rl_birthday;
	/** 打球时间 */
	private RelativeLayout rl_time;
	/** 球拍 */
	private RelativeLayout rl_brand;

	// 地址设置
	/** 地址数据集合 */
	private List<String> provinceList, cityList;
	/**
	 * Signature as shown to the user. Outside debug mode it holds the decoded server value, and it
	 * is sent unchanged by saveUserInfo.
	 */
	private String signature;
	/**
	 * Province name to id map. showAddressPicker replaces it before handing it to the address
	 * dialog.
	 */
	private HashMap<String, Integer> mProvinceIDs = new HashMap<String, Integer>();
	/**
	 * bitmap is the avatar read from the local file at start-up and is put back if an upload
	 * fails. tempBitmap is the newly cropped avatar, and while it is non-null a save uploads it
	 * first.
	 */
	private Bitmap bitmap,tempBitmap;

	/**
	 * Used only for the multipart avatar upload.
	 */
	private HttpUtils httpUtils;
	/**
	 * Null until the profile request returns. The data_isok flag keeps most row handlers idle
	 * until then.
	 */
	private UserInfo userInfo;// 获取用户信息
	/**
	 * Zero means unknown, and calculateBMI then shows the "none" text.
	 */
	private int weight_kg, height_cm;
	private String name, brand;
	private Gson gson;
	private String result;
	private PopupWindow popupWindow;
	/**
	 * Years the user has played. -1 means not set: no starting year is sent and the
	 * profile-completion prompt is triggered.
	 */
	private int sportAge = -1;
	/**
	 * Base year for converting between years played and a starting year in both fillUserInfo and
	 * saveUserInfo.
	 */
	private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Remote avatar URL, taken from the profile or from a successful upload and sent with every
	 * save.
	 */
	protected String icon_url = "";
	private String city;// 地区
	private String birthday;// 生日
	private MyApplication myApplication;
	/**
	 * Set only when the profile response has been parsed. Many click handlers check it.
	 */
	private boolean data_isok = false;
	/**
	 * imageUrl is the persisted local avatar that initView shows at start. imageUrl1 is a scratch
	 * file rebuilt before each upload.
	 */
	private static final String imageUrl = StoragePaths.appDir + "MyImg.jpg";
	private static final String imageUrl1 = StoragePaths.appDir + "MyImgcache.jpg";

	/**
	 * 1 shows male and 0 shows female. Missing server values default to 1.
	 */
	private int sex_int = 1;
	/**
	 * One pattern is used both to parse and to format birthdays, so picker output must be
	 * zero-padded to match it.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Reference point for the age stored in preferences.
	 */
	protected Date today;
	/**
	 * Birthday as a Date. saveUserInfo always formats it, so it must never be null when saving.
	 */
	private Date date;
	private LoadingView loadingView;
	/**
	 * Launching intent, handed back with result code 102 after a successful avatar upload.
	 */
	private Intent intent;
	/**
	 * 0 means left hand and 1 means right hand, matching the two batting buttons. Missing server
	 * values default to 1.
	 */
	private int hand = 1;
	/**
	 * Receives byte arrays forwarded from onBroadcast on the main thread.
	 */
	private  Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalsdata);

		StatusBarUtil.setStatusBar(true, false, PersonaldataActivity.this, R.color.daohanglan);
		
		myApplication = MyApplication.getInstance();
		// Views must be bound before loadSelfData, because its callback writes into them.
		initView();
		
		loadSelfData();
		// Created before onResume registers the broadcast listener, so onBroadcast always has a
		// handler to post to.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				byte [] data = (byte[])msg.obj;
			
				for(int i = 0; i < data.length; i ++){
				}
			}
		};
		intent = getIntent();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//标题
		tv_head = (TextView) findViewById(R.id.tv_head);
		//返回按钮
		ib_backarrow = (ImageButton) findViewById(R.id.ib_backarrow);
		//“√”按钮
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		// The check button is hidden by default in the shared title bar, so it is shown here.
		ib_right.setVisibility(View.VISIBLE);
		//姓名
		tv_name = (TextView) findViewById(R.id.tv_name);
		//签名
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		//头像
		iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
		activity_personaldate_rl = (RelativeLayout) findViewById(R.id.activity_personaldate_rl);
		et_name = (EditText) findViewById(R.id.et_name);
		// The overlay that holds both the name editor and the sex selector starts hidden. The
		// rl_sex and tv_name handlers reveal the matching part of it.
		activity_personaldate_rl.setVisibility(View.GONE);
		//性别栏
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		//性别图片
		iv_male = (ImageView) findViewById(R.id.iv_male);
		//性别性别照片
		iv_female = (ImageView) findViewById(R.id.iv_female);
		//bmi
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		//性别
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_height = (RelativeLayout) findViewById(R.id.rl_height);
		//身高
		tv_height = (TextView) findViewById(R.id.tv_height);
		//体重
		rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
		//体重数值
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		//生日
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		//生日
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		//打球手
		tv_batting_left = (TextView) findViewById(R.id.tv_batting_left);
		tv_batting_right = (TextView) findViewById(R.id.tv_batting_right);
		//打球时间
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		//拍子
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		//打球年龄
		tv_time = (TextView) findViewById(R.id.tv_time);
		//地址
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// Hides the descriptive view for users outside China.
		if (!MyApplication.getInstance().isChina) {
			findViewById(R.id.describe).setVisibility(View.INVISIBLE);
		}
		
		tv_head.setText(ResourceUtil.getString(getApplicationContext(),R.string.activity_personaldate_java));
		ib_right.setBackgroundResource(R.drawable.gou);
		ib_right.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		ib_backarrow.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_height.setOnClickListener(this);
		rl_weight.setOnClickListener(this);
		activity_personaldate_rl.setOnClickListener(this);
		//name改变点击事件
		tv_name.setOnClickListener(this);
		//个人签名改变点击事件
		tv_sign.setOnClickListener(this);
		//左手
		tv_batting_left.setOnClickListener(this);
		//右手
		tv_batting_right.setOnClickListener(this);
		//打球时间
		rl_time.setOnClickListener(this);
		//拍子
		rl_brand.setOnClickListener(this);
		//地址
		rl_address.setOnClickListener(this);
		//男性
		iv_male.setOnClickListener(this);
		//女性
		iv_female.setOnClickListener(this);
		
		// Shows the last saved avatar right away, before the server icon loads over it.
		if (new File(imageUrl).exists()) {
			bitmap = BitmapFactory.decodeFile(imageUrl);
			iv_touxiang.setImageBitmap(bitmap);
		}
		// 1990-7-16
		try {
			// Fallback birthday used for saving and for the picker until a birthday is loaded or chosen.
			date = simpleDateFormat.parse("1990-07-16");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Captured once, so the age calculation uses the time the screen opened.
		today = new Date();

		// httpUtils and gson must exist before any upload or response parsing.
		httpUtils = new HttpUtils();
		gson = new Gson();
	}

	/**
	 * 加载个人信息
	 */
	private void loadSelfData() {
		gson = new Gson();
		// The callback parses the reply into userInfo, then fills the views. data_isok is set
		// first so the handlers open as the rows appear.
		RequestHelper.postSimple("https://appserv.example/MemberController/getUserInfoOfNew",new ResultCallback() {
			
			@Override
			public void onResult(String string) {
				userInfo = gson.fromJson(string, UserInfo.class);
				data_isok = true;
				fillUserInfo();
			}
		});
	}

	/**
	 * 计算bmi
	 */
	private void calculateBMI() {
		// Either value being unknown shows the "none" text instead of a number.
		if (height_cm == 0 || weight_kg == 0) {
			tv_bmi.setText(getResources().getString(R.string.none));
		} else {
			float height = (float) height_cm / 100;
			float bmis = 0;
			if (height != 0) {
				// Weight in kilograms divided by height in metres squared. For example, 175 cm and
				// 70 kg give 70 / 1.75 / 1.75 ≈ 22.857.
				bmis = (float) (weight_kg / height / height);
			}
			// 只保留1位小数
			try {
				// Rounds half-up to one decimal, so 22.857 becomes 22.9. If rounding throws, the
				// unrounded value is shown.
				bmis = (float) (new BigDecimal(bmis)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			} catch (Exception e) {

			}

			String bmi = String.valueOf(bmis);
			tv_bmi.setText(bmi);
		}

	}

	/**
	 * 填充数据
	 */
	private void fillUserInfo() {
		// A non-empty server icon becomes the upload-free avatar URL. It is also cached in
		// preferences and loaded into the avatar view.
		if (!TextUtils.isEmpty(userInfo.errDesc.Icon)) {
			icon_url = userInfo.errDesc.Icon;
			Log.e("PersonaldataActivity", "Icon=" + icon_url);
			PrefsUtil.putString(PersonaldataActivity.this, "Icon", icon_url);
			ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, iv_touxiang);
		}
		// 姓名
		if (TextUtils.isEmpty(userInfo.errDesc.UserName)) {
			tv_name.setText(getResources().getString(R.string.nick_name));
		} else {
			tv_name.setText(userInfo.errDesc.UserName);
			name = userInfo.errDesc.UserName;
		}
		// 签名栏
		if (TextUtils.isEmpty(userInfo.errDesc.Signature)) {
			tv_sign.setText(getResources().getString(R.string.signature));
		} else {
			// The raw signature is shown only in debug mode. Otherwise it passes through
			// ByteUtils.decode first.
			if (myApplication.isDebugMode()) {
				signature = userInfo.errDesc.Signature;
			} else {
				signature = ByteUtils.decode(userInfo.errDesc.Signature);
			}
			tv_sign.setText(signature);
		}

		// 性别
		if (TextUtils.isEmpty(userInfo.errDesc.Sex)) {
			sex_int = 1;
		} else {
			// Integer.parseInt throws on non-numeric text, and the same applies to height, weight,
			// hand and SportAge below.
			sex_int = Integer.parseInt(userInfo.errDesc.Sex);
		}
		// Any value other than 0 is shown as male.
		if (sex_int == 0) {
			tv_sex.setText(getResources().getString(R.string.female));
		} else {
			tv_sex.setText(getResources().getString(R.string.male));
		}
		// 身高
		if (TextUtils.isEmpty(userInfo.errDesc.Height)) {
			tv_height.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_height.setText(userInfo.errDesc.Height + "  cm");
			height_cm = Integer.parseInt(userInfo.errDesc.Height);
		}
		// 体重
		if (TextUtils.isEmpty(userInfo.errDesc.Weight)) {
			tv_weight.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_weight.setText(userInfo.errDesc.Weight + "  kg");
			weight_kg = Integer.parseInt(userInfo.errDesc.Weight);
		}
		// Runs only after both height and weight have been read, so the BMI uses the loaded
		// values.
		calculateBMI();
		// 生日
		if (TextUtils.isEmpty(userInfo.errDesc.Birthday)) {
			tv_birthday.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_birthday.setText(userInfo.errDesc.Birthday);
			birthday = userInfo.errDesc.Birthday;
			try {
				// saveUserInfo sends date, so the stored birthday replaces the fallback.
				date = simpleDateFormat.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// 地址
		if (TextUtils.isEmpty(userInfo.errDesc.Address)) {
			tv_address.setText(getResources().getString(R.string.selelct_year));
		}else{
			tv_address.setText(userInfo.errDesc.Address);
			city = userInfo.errDesc.Address;
			
		}
		//打球手
		if(TextUtils.isEmpty(userInfo.errDesc.Hand)){
			hand = 1;
		}else{
			hand = Integer.parseInt(userInfo.errDesc.Hand);
		}
		// Any value other than 1 highlights the left-hand button.
		if(hand == 1){
			tv_batting_left.setBackgroundResource(R.drawable.bgbutton_cancle);
			tv_batting_right.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
		}else{
			tv_batting_left.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			tv_batting_right.setBackgroundResource(R.drawable.bgbutton_cancle);
		}
		
		// 玩球件数与年龄 & 打球时间
		if (!TextUtils.isEmpty(userInfo.errDesc.SportAge)) {
			currentYear = Calendar.getInstance().get(Calendar.YEAR);// 获取当前年份
			int age = Integer.parseInt(userInfo.errDesc.SportAge);
			if(userInfo.errDesc.SportAge.length() < 4){
				if(age == -1)
				{
					sportAge = -1;
					tv_time.setText(getResources().getString(R.string.selelct_year));
				}else{
					sportAge = age;
					tv_time.setText(sportAge + "  " + getResources().getString(R.string.year));
				}
			}else{
				// A starting year after the current year counts as 1. A starting year three years
				// back gives 3.
				if(currentYear < age){
					sportAge = 1;
				}else{
					sportAge = currentYear - age;
				}
				// A starting year equal to the current year gives 0, which is raised to 1 so a set
				// value never shows 0.
				if(sportAge == 0){sportAge = 1;}
				tv_time.setText(sportAge + "  " + getResources().getString(R.string.year));
			}
			
		} else {
			tv_time.setText(getResources().getString(R.string.selelct_year));
		}
		// 球拍品牌
		if (TextUtils.isEmpty(userInfo.errDesc.Brand)) {
			tv_brand.setText(getResources().getString(R.string.input_brand));
		} else {
			tv_brand.setText(userInfo.errDesc.Brand);
			brand = userInfo.errDesc.Brand;
		}
		Logger.debug("PersonaldataActivity", "brandName=" + brand + "  signature=" + signature);
		// Prompts Chinese-region users to complete their profile when birthday, brand, sport age
		// or address is still missing.
		if ((TextUtils.isEmpty(birthday) || TextUtils.isEmpty(brand) || sportAge == -1 || TextUtils.isEmpty(city))
				&& myApplication.isChina) {
			showMessageDialog(getResources().getString(R.string.dialog_finish),getResources().getString(R.string.dialog_finish_explain));
		}
	}

	/**
	 * 保存用户信息
	 */
	private void  saveUserInfo() {
		// Preferences are written before the server call, so they change even if the upload later
		// fails.
		PrefsUtil.putString(this, "name", tv_name.getText().toString());
		PrefsUtil.putString(this, "signture", tv_sign.getText().toString());
		PrefsUtil.putInt(this, "weight", weight_kg);
		PrefsUtil.putInt(this, "height", height_cm);
		PrefsUtil.putInt(this, "sex", sex_int);
		// Subtracts calendar years only, so the age ignores whether the birthday has passed yet
		// this year.
		PrefsUtil.putInt(this, "age", today.getYear() - date.getYear());
		PrefsUtil.putString(this, "birthday", simpleDateFormat.format(date));
		
		ServerApi httpService = new ServerApiImpl();
		String bornYear = "";
		if(sportAge != -1){
			// Turns years played back into a starting year. This relies on currentYear, which is
			// set at creation and again in fillUserInfo. When sportAge is -1 an empty string is sent instead.
			bornYear = String.valueOf(currentYear - sportAge);
			LogUtils.w("====================="+bornYear);
		}
		// The name comes from the label, which the name editor and the save button have already
		// updated.
		name = tv_name.getText().toString();
		// signature, city and brand stay null if they were never loaded or chosen. The handler
		// then receives what: -1 for no network, 0 for failure and 1 for success.
		httpService.saveUserInfo(name, icon_url, String.valueOf(sex_int), simpleDateFormat.format(date), String.valueOf(height_cm), String.valueOf(weight_kg), signature, city, String.valueOf(hand), brand, bornYear,new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:// 网络不给力
					Toast.makeText(PersonaldataActivity.this,ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				case 0:// 上传失败
					Toast.makeText(PersonaldataActivity.this,ResourceUtil.getString(getApplicationContext(), R.string.dialog_fail),Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// 保存成功，改变sharepreference中的key —sex
					if (sex_int == 0) {
						PrefsUtil.putInt(PersonaldataActivity.this, "sex", 0);
					} else if(sex_int == 1){
						PrefsUtil.putInt(PersonaldataActivity.this, "sex", 1);
					}
					Toast.makeText(PersonaldataActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.dialog_save),
							Toast.LENGTH_SHORT).show();
					// Closes the loading popup from onClick. The null check covers saves that
					// start without the popup.
					if (popupWindow != null) {
						popupWindow.dismiss();
						loadingView.setVisibility(View.GONE);
					}
					// The success payload "1" picks the "saved" dialog. Any other value picks the
					// "updated" dialog.
					result = msg.obj.toString();
					if ("1".equals(result)) {
						showMessageDialog(getResources().getString(R.string.dialog_save),getResources().getString(R.string.dialog_save_explain));
					} else {
						showMessageDialog(getResources().getString(R.string.dialog_update),getResources().getString(R.string.dialog_update_exlpain));
					}
					// The hand is sent to the device only after a successful save.
					sendBattingHand(hand);
					break;
				}
			}});
		
	}

	/**
	 * type 0 edits height and type 1 edits weight, and both use only default1. Any other type
	 * edits the birthday, with default1, gte and lte carrying the year, month and day.
	 */
	private void showMeasurePicker(final int type, String default1, String gte, String lte) {
		RollSelectorDialog dialog = new RollSelectorDialog(PersonaldataActivity.this, type,
				new RollSelectorDialog.OnRollSelectListener() {
					@Override
					public void onSelected(String number, String month, String day) {
						if (type == 0) {
							tv_height.setText(number + "  cm");
							height_cm = Integer.parseInt(number);
						} else if (type == 1) {
							tv_weight.setText(number + "  kg");
							weight_kg = Integer.parseInt(number);
						} else {
							// Pads single digits so the text matches yyyy-MM-dd. For example,
							// 1990, 7 and 16 become "1990-07-16".
							if (month.length() < 2) {
								month = "0" + month;
							}
							if (day.length() < 2) {
								day = "0" + day;
							}
							try {
								date = simpleDateFormat.parse(number + "-" + month + "-" + day);
								birthday = number + "-" + month + "-" + day;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							tv_birthday.setText(number + "-" + month + "-" + day);
							// Returns early because a birthday change does not affect BMI.
							return;
						}
						calculateBMI();
					}
				}, default1, gte, lte);
		dialog.show();
	}
	/**
	 * 显示popWindow
	 * @param view
	 */
	private void showLoadingPopup(View view){
		// Shows a full-screen, focusable popup with a loading animation while a save or upload
		// runs.
		Context context = getApplicationContext();
		View popViewLoading = View.inflate(context, R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) popViewLoading.findViewById(R.id.loadView);
		
		// Touching the popup content dismisses it and hides the animation, which lets the user
		// leave a slow request.
		popViewLoading.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}
		});
		popupWindow = new PopupWindow(popViewLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(tv_head, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示修改弹窗
	 * @param title
	 * @param content
	 */
	private void showMessageDialog(String title,String content) {
		ExchangeSucceedDialog dialog=new ExchangeSucceedDialog(this, title, content, null);
		dialog.show();
	}
	
	/**
	 * Writes only when a device sender exists. The two StoragePaths constants choose the target
	 * characteristic.
	 */
	private void sendBleCommand(byte[] data){
		if(myApplication.messageSender != null){
			StringBuffer stringBuffer = new StringBuffer();
			for(int i = 0; i < data.length; i ++){
				stringBuffer.append(" " + String.format("%02X", data[i]));
			}
			myApplication.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, data);
		}
	}
	
	/**
	 * 打球地址
	 */
	private void showAddressPicker() {
		// Loads the country and city lists off the main thread, then opens the address dialog in
		// onPostExecute.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Both branches read from CityDao with parent id "0".
				if (myApplication.isChina) {
					CityDao cityDao = new CityDao(PersonaldataActivity.this);
					provinceList = cityDao.getCountryNames();
					mProvinceIDs = cityDao.getProvinceIdMap("0");
					cityList = cityDao.getCityNames("0");
				} else {
					CityDao remote = new CityDao(PersonaldataActivity.this);
					provinceList = remote.getCountryNames();
					mProvinceIDs = remote.getProvinceIdMap("0");
					cityList = remote.getCityNames("0");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Null lists are replaced with empty ones before the dialog gets them.
				if (provinceList == null)
					provinceList = new ArrayList<String>();
				if (cityList == null)
					cityList = new ArrayList<String>();

				new AddressSelectDialog(PersonaldataActivity.this, provinceList,
						mProvinceIDs, cityList, new AddressSelectDialog.OnAddressSelectListener() {

							@Override
							public void onSelected(String province, String city, String county) {
								// Joins the three parts with spaces and turns any "---" inside
								// city or county into a space.
								PersonaldataActivity.this.city = province + " " + city.replace("---", " ") + " " + county.replace("---", " ");
								tv_address.setText(PersonaldataActivity.this.city);

							}
						}).show();
			}


		}.execute();

	}

	/**
	 * 打球时间
	 */
	private void showSportAgePicker() {
		// An unset value (-1) opens the picker at 0.
		String defaultAge = "" + ((sportAge == -1) ? 0 : sportAge);
		new AgeYearPickerDialog(PersonaldataActivity.this, getResources().getString(R.string.dialog_ball_age_title),
				getResources().getString(R.string.dialog_ball_age_explain), defaultAge,
				new AgeYearPickerDialog.OnAgeSelectedListener() {

					@Override
					public void onSelected(String year) {
						// Zero is stored as 1, the same minimum that fillUserInfo applies.
						if ("0".equals(year)) {
							year = "1";
						}
						tv_time.setText(year + "  " + getResources().getString(R.string.year));
						sportAge = Integer.parseInt(year);
					}
				}).show();
	}

	/**
	 * 设置头像弹出框
	 */
	private void showAvatarChooser() {
		// Gallery picks go to request code 0 and camera shots to request code 1. Both results are
		// cropped through request code 2 in onActivityResult.
		Context context = getApplicationContext();
		new SetHeadDialog(PersonaldataActivity.this, ResourceUtil.getString(context, R.string.activity_personaldate_java2),
				new SetHeadDialog.OnHeadSourceListener() {
					@Override
					public void onLocalPick() {
						Intent imageChooseintent = new Intent(PersonaldataActivity.this, ImageChooseActivity.class);
						imageChooseintent.putExtra("classtype", "PersonaldataActivity");
						startActivityForResult(imageChooseintent, 0);
					}

					@Override
					public void onCameraPick() {
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera writes to DCIM/image.jpg only when external storage is
						// mounted, and onActivityResult case 1 reads that same path.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File file = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							getImageByCamera.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(file, "image.jpg")));
						} 

						startActivityForResult(getImageByCamera, 1);
					}
				}).show();
	}
	/**
	 * 发送打球手指令
	 */
	protected void sendBattingHand(int hand1) {
		// This initial value is always replaced by the if/else below.
		byte [] instructions = new byte[]{(byte) 0x01};
		
		if(hand1 == 0){
			instructions = new byte[]{(byte) 0x00};
		}else{
			instructions = new byte[]{(byte) 0x01};
		}
		  
		byte data[] = new byte[19];
		data[0] = 95;
		data[1] = 96;
		data[2] = 16;
		
		for(int i = 0; i < 16; i ++){
			if(i < instructions.length){
				data[i + 3] = instructions[i];
			}else{
				data[i + 3] = 32;
			}
		}
		byte data1[] = new byte[20];
		for(int i = 0; i < data.length; i ++){
			data1[i] = data[i];
		}
		data1[19] = ByteUtils.checksum(data);
		sendBleCommand(data1);
	}
	/**
	 * Forwards only payloads longer than 3 bytes, from data-available broadcasts on a
	 * characteristic containing codeVersion, to mHandler.
	 */
	@Override
	public void onBroadcast(Context context, Intent intent, String addr,
			String response) {
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent
				.getAction())) {
			String ch = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (ch.contains(StoragePaths.codeVersion)) {
				byte[] value = intent
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (value.length > 3) {
					Message message = Message.obtain();
					message.obj = value;
					mHandler.sendMessage(message);
				}
			}
		}
	
	}
	/**
	 * 压缩bitmap
	 * @param bmp ： 压缩的bitmap
	 * @param file： 保存到file
	 */
	public void saveCompressedBitmap(Bitmap bmp, File file) {
		// The app folder may not exist yet (nothing is synced), and createNewFile needs it.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality starts at 80 and drops by 10 until the output is no longer over the limit.
		int options = 80;
		/*
		 * Bitmap.CompressFormat.JPEG 指定格式
		 * options 压缩比例，从原始图片压缩到指定的质量图片
		 */
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		
		// 循环判断压缩后图片是否超过限制大小 ，默认保存不超过50kb
		while (baos.toByteArray().length / 1024 > 50 ) {
			// Reset is needed because compress appends to the stream. Without it the sizes would
			// add up and the loop would not end correctly.
			baos.reset();
			// 每次都减少10
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even when writing fails.
			ByteUtils.closeQuietly(fos);
		}
	}
	
	/**
	 * 头像上传
	 * @param url
	 */
	public void uploadAvatar(String url) {
		/* 新建一个File，传入缓存图片路径 */
		File file = new File(imageUrl1);
		/* 判断该文件是否存在，存在就删除 */
		if (file.exists()) {
			// Old scratch output is deleted so createNewFile in saveCompressedBitmap starts from
			// an empty file.
			file.delete();
		}
		
		saveCompressedBitmap(tempBitmap, file);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userfile", file);
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.configSoTimeout(30 * 1000);
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() { // 请求数据

					@Override
					public void onFailure(HttpException arg0, String arg1) { // 失败执行方法
						LogUtils.i(arg0.toString());
						Toast.makeText(
								PersonaldataActivity.this,
								ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text5)
										+ arg0.toString(), Toast.LENGTH_SHORT).show();
						// A failed upload puts back the avatar shown before the crop.
						iv_touxiang.setImageBitmap(bitmap);
						popupWindow.dismiss();
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) { // 请求成功执行方法
						LogUtils.i(arg0.result);
						// The result code is set before parsing, so the caller gets 102 whatever
						// the server replies.
						setResult(102, intent);
						InfoBean bean = gson.fromJson(arg0.result, InfoBean.class);
						if (bean != null) {
							// ret "0" means the upload succeeded, and errDesc then carries the new
							// icon URL.
							if (bean.ret.contentEquals("0")) {
								icon_url = bean.errDesc;
								LogUtils.i(icon_url);
								PrefsUtil.putString(
										PersonaldataActivity.this, "Icon",
										icon_url);
								/* 把新的图片保存 */
								File file = new File(imageUrl);
								/* 判断该文件是否存在，存在就删除 */
								if (file.exists()) {
									file.delete();
								}
									 // Only a confirmed upload replaces the persisted local
									 // avatar.
									 saveCompressedBitmap(tempBitmap, file);
								
								// Saving runs after icon_url is updated, so the profile record
								// points at the new image.
								saveUserInfo();
								
							} else {
								Toast.makeText(
										PersonaldataActivity.this,
										ResourceUtil.getString(getApplicationContext(), R.string.onerror),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED, which skips the image steps. The signature and brand
		// checks below still run.
		if (resultCode != 0) {

			File file = null;
			File file2 = null;
			switch (requestCode) {
			// 如果是直接从相册获取
			case 0:
				// ImageChooseActivity answers with 88 and the chosen path in "pictureURI".
				if (resultCode == 88) {
					Log.d("-----", "resultCode == 88");
					// 获得选择图片的单击详情
					String pictureURI = data.getStringExtra("pictureURI");
					Log.d("-----", pictureURI);
					File file5 = new File(pictureURI);
					// 设置保存图片路径的文件夹
					File path = Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DCIM);
					File file3 = new File(path, "avatar_copy.jpg");
					// Copies the pick to DCIM/avatar_copy.jpg and crops that copy. If the copy
					// fails, the user only sees a message.
					file2 = FileCopier.copyFile(file5, file3);
					if (file2 != null) {
						// 启动CropImageActivity
						CropImageActivity.startForResult(PersonaldataActivity.this,
								file2.getPath(), 2);
					} else {
						Toast.makeText(
								getApplicationContext(),
								ResourceUtil.getString(getApplicationContext(),
										R.string.personaldate_text3),
								Toast.LENGTH_SHORT).show();
					}

				}
				break;
			// 如果是调用相机拍照时
			case 1:
				// 判断SD卡是否挂载
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					File path1 = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					file = new File(path1, "image.jpg");
					// 启动CropImageActivity
					CropImageActivity.startForResult(
							PersonaldataActivity.this, file.getPath(), 2);
				} else {
					Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text4),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// 从剪切图片返回的数据
			case 2:
				// -1 is RESULT_OK. The crop screen hands its bitmap over through the application's
				// bitmap field.
				if (resultCode == -1) {
					MyApplication app = (MyApplication) getApplication();
					tempBitmap = app.bitmap;
					iv_touxiang.setImageBitmap(tempBitmap);
				}
				break;

			}

		}

		// Code 102 comes from the signature editor launched in onClick, and an empty reply brings
		// back the placeholder text.
		if (requestCode == 102 && resultCode == 100) {
			signature = data.getStringExtra("signature");
			if (TextUtils.isEmpty(signature)) {
				tv_sign.setText(getResources().getString(R.string.signature));
			} else {
				tv_sign.setText(signature);
			}
		}
		// Code 101 comes from the brand editor launched in onClick.
		if (requestCode == 101 && resultCode == 99) {
			brand = data.getStringExtra("brand");
			if (TextUtils.isEmpty(brand)) {
				tv_brand.setText(getResources().getString(R.string.input_brand));
			} else {
				tv_brand.setText(brand);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Cases that return skip the final line. Only the save button and the name overlay break
		// out to restore tv_name.
		switch (v.getId()) {
		// 返回
		case R.id.ib_backarrow:
			finish();
			return;
		// 保存个人信息
		case R.id.ib_right:
			if (TextUtils.isEmpty(et_name.getText().toString()) && TextUtils.isEmpty(tv_name.getText().toString())) {
				Toast.makeText(PersonaldataActivity.this,ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text2), Toast.LENGTH_SHORT).show();
			} else {
				// Text typed in the name editor wins. If it is empty, the label falls back to the
				// server user name.
				name = et_name.getText().toString();
				if (name != null && !"".equalsIgnoreCase(name)) {
					tv_name.setText(name);
				} else {
					tv_name.setText(userInfo.errDesc.UserName);
				}
			}
			// 提交上传信息时显示提示dialog
			showLoadingPopup(v);
			
			//如果头像发生改变，则调用头像上传方法，也在方法中调用了保存数据的方法[先上传数据，在存取数据]
			if (tempBitmap != null) {
				uploadAvatar("https://appserv.example/MemberController/do_upload");
			} else {
				// 执行上传数据
				saveUserInfo();
			}

			break;

		// 点击头像进行修改
		case R.id.iv_touxiang:
			if(data_isok){
				showAvatarChooser();
			}
			
			return;
		case R.id.iv_male:
			if (data_isok) {
				activity_personaldate_rl.setVisibility(View.GONE);
				sex_int = 1;
				tv_sex.setText(getResources().getString(R.string.male));
			}

			return;
		case R.id.iv_female:
			if (data_isok) {
				activity_personaldate_rl.setVisibility(View.GONE);
				sex_int = 0;
				tv_sex.setText(getResources().getString(R.string.female));
			}

			return;

		// 设置性别
		case R.id.rl_sex:
			// The sex selector reuses the name overlay, with the text field hidden.
			activity_personaldate_rl.setVisibility(View.VISIBLE);
			ll_sex.setVisibility(View.VISIBLE);
			et_name.setVisibility(View.GONE);
			return;

		// 设置身高
		case R.id.rl_height:
			if (data_isok) {

				String default_height = String.valueOf(height_cm);
				showMeasurePicker(0, default_height, "-1", "-1");
			}
			return;
		// 设置体重
		case R.id.rl_weight:
			if (data_isok) {
				String weight_kgs = String.valueOf(weight_kg);
				showMeasurePicker(1, weight_kgs, "-1", "-1");
			}
			return;
		// 设置生日
		case R.id.rl_birthday:
			if (data_isok) {
				// Uses the loaded or chosen birthday, or else the fallback date, and splits it
				// into year, month and day for the picker.
				String[] sd = (TextUtils.isEmpty(birthday) ? simpleDateFormat.format(date) : birthday).split("-");
				showMeasurePicker(2, sd[0], sd[1], sd[2]);
			}
			return;
		case R.id.activity_personaldate_rl:
			// 修改姓名后保存
			if(TextUtils.isEmpty(et_name.getText().toString())){
				Toast.makeText(PersonaldataActivity.this,ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text2),Toast.LENGTH_SHORT).show();
			}else{
				
				name = et_name.getText().toString();
				if (name != null && !"".equalsIgnoreCase(name)) {
					tv_name.setText(name);
				} else {
					tv_name.setText(userInfo.errDesc.UserName);
				}
			}
			
			// Closes the keyboard and the overlay. The break then makes the name label visible
			// again.
			KeyboardUtils.hideKeyboard(this);
			activity_personaldate_rl.setVisibility(View.GONE);
			break;
		case R.id.tv_name:
			if (data_isok) {
				// Hides the label and shows the editor prefilled with the current name until the
				// overlay is closed.
				et_name.setText(tv_name.getText().toString());
				tv_name.setVisibility(View.INVISIBLE);
				KeyboardUtils.showKeyboard(this, et_name);
				activity_personaldate_rl.setVisibility(View.VISIBLE);
				et_name.setVisibility(View.VISIBLE);
				ll_sex.setVisibility(View.GONE);
			}

			return;
		case R.id.tv_sign:

			if (data_isok) {
				SettingSignatureActivity.launch(this, "signature",signature, 102);
			}
			return;
		case R.id.tv_batting_left:
			// Each hand button writes its command to the device at once and also updates hand,
			// which is sent again after a successful save.
			if(MyApplication.getInstance().messageSender != null){
				MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, ByteUtils.buildCommand((byte)16, (byte)0));
			}
			hand = 0;
			tv_batting_left.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			tv_batting_right.setBackgroundResource(R.drawable.bgbutton_cancle);
			return;
		case R.id.tv_batting_right:
			if(MyApplication.getInstance().messageSender != null){
				MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, ByteUtils.buildCommand((byte)16, (byte)1));
			}
			hand = 1;
			tv_batting_left.setBackgroundResource(R.drawable.bgbutton_cancle);
			tv_batting_right.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			return;
		case R.id.rl_time:
			// 选择打球时间
			if (data_isok) {
				showSportAgePicker();
			}
			return;
		case R.id.rl_brand:
			// 修改拍子的名字
			SettingSignatureActivity.launch(this, "brand", brand, 101);
			return;
		case R.id.rl_address:
			// 修改打球地址
			if (data_isok) {
				showAddressPicker();
			}
			return;
		default:
			return;

		}
		// Restores the label that the tv_name case hid while the name was being edited.
		tv_name.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call for session analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers again on each resume, so Bluetooth data reaches this screen while it is in
		// front.
		if (myApplication.messageSender != null) {
			myApplication.messageSender.setListener(this);
		}
		MobclickAgent.onResume(this);
	}

}
