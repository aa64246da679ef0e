/*
 * Shows a one-session report card, either a calorie chart or a sport-type chart, built from intent
 * extras and from a chart bitmap passed through MyApplication.cachedBitmap, and lets the user
 * share that card. Choosing a button in the share radio group picks the route. The in-app option
 * captures the root frame to external storage, adds the file to the application's selected images
 * and opens the crop screen. The other options hand the root frame to ShareUtil with a platform
 * name. A crop result with request code 1 moves on to the post screen, any other result restores
 * the hidden views, and the separate share text sends a drawing-cache image through a system
 * chooser.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import unnamed.DensityUtil;
import unnamed.PhotoFileUtils;
import unnamed.ResourceUtil;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareChangciNoteActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	private String shareTime;
	private String calorie;
	private String totalCal,weekCal;
	private String classType;
	private ImageView backImage;
	private int screenWidth,screenHeight;
	private CircleImageView headImage;
	/**
	 * Set by saveShareImage and read by cropShareImage only after a save has succeeded.
	 */
	private File shareImage;
	/**
	 * Gates the in-app option in onCheckedChanged.
	 */
	private boolean canShare = true;
	private TextView shareTV;
	private ImageView scanIV;
	private TextView typeTV;
	private FrameLayout rootview;
	private RelativeLayout logolayout;
	private RadioButton kulangRB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_changci_note);
		Intent intent = getIntent();
		shareTime = intent.getStringExtra("time");
		// Read as an int that defaults to 0, so a missing extra becomes the text "0" rather than
		// null.
		calorie = String.valueOf(intent.getIntExtra("calori", 0));
		totalCal = intent.getStringExtra("totalCal");
		weekCal = intent.getStringExtra("weekCal");
		classType = intent.getStringExtra("classType");

		initViews();
	}

	/**
	 * Scales the whole bitmap by a matrix with filtering on; for example, a 500x300 chart with
	 * scales 1.4 and 1.2 comes back about 700x360.
	 */
	private Bitmap changeBitmapSize(Bitmap myBitmap,float wScale,float hScale) {
		float scaleWidth = wScale;
		float scaleHeight = hScale;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix,true); //压缩后图片的宽和高以及kB大小均会变化
	}

	private void initViews(){
		logolayout = (RelativeLayout)findViewById(R.id.activity_share_changci_rl_logo);
		scanIV = (ImageView)findViewById(R.id.activity_share_changci_iv_scan);

		MyApplication myApplication = MyApplication.getInstance();
		// The invite QR code is drawn only when userConfig exists; an encoding failure is printed,
		// and the image view keeps its layout content.
		if (myApplication.userConfig != null) {
			try {
				String url = myApplication.userConfig.errDesc.InviteQrUrl;
				scanIV.setImageBitmap(createQrBitmap(url, BarcodeFormat.QR_CODE));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}


		kulangRB = (RadioButton)findViewById(R.id.rb_kulangshare);
		((RadioGroup)findViewById(R.id.share_radio)).setOnCheckedChangeListener(this);
		rootview = (FrameLayout)findViewById(R.id.fl_root);
		ImageView testiv =(ImageView)findViewById(R.id.activity_share_iv_ball_style);
		typeTV = (TextView)findViewById(R.id.activity_share_tv_type);
		LinearLayout calLL = (LinearLayout)findViewById(R.id.ll_cal);
		RelativeLayout rlRL = (RelativeLayout)findViewById(R.id.rl);
		headImage = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
		TextView nameTV = (TextView) findViewById(R.id.activity_share_changci_tv_name);
		TextView timeTV = (TextView) findViewById(R.id.activity_share_changci_tv_time);
		TextView calorTV = (TextView) findViewById(R.id.activity_share_changci_tv_cal);
		TextView totalCalTV = (TextView) findViewById(R.id.activity_share_changci_tv_total_cal);
		TextView weekCalTV = (TextView) findViewById(R.id.activity_share_changci_tv_week_cal);
		ImageView chartIV = (ImageView) findViewById(R.id.activity_share_changci_iv_chart);
		View view = (View)findViewById(R.id.activity_share_changci_view_line);
		backImage = (ImageView) findViewById(
				R.id.activity_share_changci_iv_return);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams vp = rlRL.getLayoutParams();
		// Width and height get the same value, so the card area is a square one margin narrower
		// than the screen.
		vp.width = screenWidth-DensityUtil.dip2px(this,20f);
		vp.height = screenWidth-DensityUtil.dip2px(this,20f);
		
		ViewGroup.LayoutParams vp1 = view.getLayoutParams();
		// Half the height left over below the square card, plus a small margin; on a 1080x1920
		// screen that is (1920-1080)/2 = 420 px plus DensityUtil.dip2px(this,5f).
		vp1.height = (screenHeight-screenWidth)/2+DensityUtil.dip2px(this,5f);
		String username = PrefsUtil.getString(this,
				"currentUsername", "");
		String iconUri = PrefsUtil.getString(this,
				"currentIcon", "");
		if( !TextUtils.isEmpty(iconUri) ) {
			ImageLoader.getInstance().displayImage(iconUri, headImage);
		}
		// The stored user name is followed by the report-card string; with no stored name, only
		// that string shows.
		nameTV.setText(username+ ResourceUtil.getString(this,R.string.report_card));
		timeTV.setText(shareTime);
		shareTV = (TextView)findViewById(R.id.tv_share);
		shareTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareScreenshot();
			}
		});

		// Only the exact value "caloriSpend" selects the calorie layout; any other value,
		// including a missing extra, selects the sport-type layout.
		if("caloriSpend".equals(classType)){ //绘制热量消耗图表
			if(TextUtils.isEmpty(calorie)){
				calorie = "0";
			}
			calorTV.setText(calorie+"Cal");
			totalCalTV.setText(totalCal+"Cal");
			weekCalTV.setText(weekCal+"Cal");
			// The shared chart bitmap is consumed once and then cleared; if none was left, the
			// chart view keeps whatever the layout gives it.
			if(myApplication.cachedBitmap != null){
				chartIV.setImageBitmap(changeBitmapSize(myApplication.cachedBitmap,1.4f,1.2f));
				myApplication.cachedBitmap = null;
			}
			testiv.setVisibility(View.GONE);
			typeTV.setText(ResourceUtil.getString(this,R.string.spend_calori));
		}else{ //绘制运动类型图表
			calLL.setVisibility(View.GONE);
			chartIV.setVisibility(View.GONE);
			calorTV.setVisibility(View.GONE);
			testiv.setVisibility(View.VISIBLE);
			if(myApplication.cachedBitmap != null){
				testiv.setImageBitmap(changeBitmapSize(myApplication.cachedBitmap, 1.2f, 1.2f));
				myApplication.cachedBitmap = null;
			}
			typeTV.setText(ResourceUtil.getString(this,R.string.sport_type_analysis_title));
		}
		
	}

	/**
	 * The back button and head image are hidden before the capture so they stay out of the saved
	 * picture. The head's layout params are replaced by a copy of its current size with a 20 px
	 * top margin.
	 */
	private void cropShareImage(){
		backImage.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headImage.getLayoutParams());
		layoutParams.setMargins(0, 20, 0, 0);
		headImage.setLayoutParams(layoutParams);
		headImage.setVisibility(View.INVISIBLE);
		// A null capture makes saveShareImage return false, which takes the failure branch.
		Bitmap bitmap = ByteUtils.captureView(rootview);//截图是否成功
		boolean isSave = saveShareImage(bitmap);
		// On success the head image stays hidden until onActivityResult restores it; on failure
		// both views come back at once and a toast reports it.
		if(isSave){
			backImage.setVisibility(View.VISIBLE);
			ImageItem imageItem = new ImageItem();
			imageItem.sourcePath = shareImage.getPath();
			imageItem.isSelected = true;
			MyApplication.getInstance().selectedImages.add(imageItem);
			// Request code 1 is the value onActivityResult checks before moving to the post
			// screen.
			CropImageActivity.startForResult(this,shareImage.getPath(),1);
		}else{
			backImage.setVisibility(View.VISIBLE);
			headImage.setVisibility(View.VISIBLE);
			ToastUtils.show(this,R.string.share_fail, Toast.LENGTH_SHORT);
		}
	}

	private void shareToPlatform(String platform){
		// The logo layout is visible only while the view is handed to ShareUtil, so it appears in
		// the shared image but not on screen.
		logolayout.setVisibility(View.VISIBLE);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		ShareUtil.shareViewAsImage(this, platform, oks,rootview);
		// The image is taken: the screen shows as before, and the same choice can be made again.
		((RadioGroup)findViewById(R.id.share_radio)).clearCheck();
		logolayout.setVisibility(View.INVISIBLE);
		// clearCheck fires onCheckedChanged with an id of -1, which hides the back button again,
		// so making it visible has to come after that call.
		backImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The matrix is encoded at 400x400 with a UTF-8 character set, and each dark module becomes
	 * one pixel.
	 */
	public Bitmap createQrBitmap(String content, BarcodeFormat format) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				format,
				400, 400,
				new Hashtable<EncodeHintType, String>() {
					{
						put(EncodeHintType.CHARACTER_SET, "UTF-8");
					}
				});

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The array is row-major, so (x=3, y=2) in a 400-wide matrix is index 803. Set
				// modules become opaque black, and unset entries stay 0, which is fully
				// transparent in ARGB_8888.
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 全屏截图分享
	 */
	public void shareScreenshot() {
		// 获取屏幕
		View view = rootview;
		// Drawing cache is turned on so getDrawingCache can return the frame as drawn; that bitmap
		// is written as trainning.jpg and sent as a file URI.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// 用于分享的Intent
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		Bitmap tBitmap = view.getDrawingCache();
		// 读取保存bitmap
		File file = PhotoFileUtils.saveBitmap("trainning.jpg", tBitmap);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		startActivity(Intent
				.createChooser(intent, "Share To"));

	}

	/**
	 * 保存分享截图
	 */
	public boolean saveShareImage(Bitmap bitmap) {
		// A null bitmap, or external storage that is not mounted, returns false without writing
		// anything.
		if (bitmap == null)
			return false;
		File sdCardDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdCardDir = new File(Environment.getExternalStorageDirectory()
					+ "/myimage/");
			shareImage = new File(sdCardDir, "share"
					+ ".jpg");
			// A previous share.jpg is deleted; if none exists, the folder is created first, so the
			// stream below has a directory to write into.
			if (shareImage.exists()) {
				shareImage.delete();
			} else {
				sdCardDir.mkdirs();
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(shareImage);
				// Written in PNG format; Android ignores the quality value for PNG.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs on success and after an IOException alike, so the stream is released before
				// either return.
				ByteUtils.closeQuietly(out);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the crop started with request code 1 reports the share, opens the
		// post screen with CANSHARE false and closes this card.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ShareUtil.reportShare();
			Intent intent = new Intent(ShareChangciNoteActivity.this,PostActivity0608.class);
			intent.putExtra("CANSHARE",false);
			startActivity(intent);
			finish();
		}else{
			Logger.debug("==============","返回了");
			canShare = false;
			canShare = true;
			backImage.setVisibility(View.VISIBLE);
			headImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The back button is hidden on every change. The in-app route restores it in
		// cropShareImage, and the platform routes restore it in shareToPlatform.
		backImage.setVisibility(View.INVISIBLE);
		String platform = "";
		switch (checkedId){
			case R.id.rb_kulangshare:
				Logger.debug("==============","示例圈子分享");
				// The in-app capture runs only while canShare is true.
				if (canShare) {
					cropShareImage();
				}
				break;
			case R.id.rb_weixin:
				// Each platform case passes the ShareSDK platform name through the same
				// shareToPlatform path.
				platform = Wechat.NAME;
				shareToPlatform(platform);
				break;
			case R.id.rb_pengyouquanshare:
				platform = WechatMoments.NAME;
				shareToPlatform(platform);
				break;
			case R.id.rb_qq:
				platform = QQ.NAME;
				shareToPlatform(platform);
				break;
			// Id -1 from clearCheck lands here, so clearing the group starts no share.
			default:
		}
	}
}
