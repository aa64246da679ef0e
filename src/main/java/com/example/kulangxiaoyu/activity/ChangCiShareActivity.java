/*
 * Shows the results of one session, read from the launching intent as a ChangCiData, on a card
 * whose eight stat rows fly out in a ring around a central icon, and lets the user share a
 * snapshot of that card. onCreate reads the extras, binds the views and fills them from the data,
 * then schedules the ring to expand half a second later. Tapping the icon toggles the ring through
 * expandItems and collapseItems, which share the isExpanded flag. The share radio group routes to
 * three paths: shareWithTitle for WeChat and Moments, shareToPlatform for QQ, and shareScreenshot,
 * which compresses the snapshot to imageFile and opens the post screen; when that screen returns,
 * onActivityResult deletes the file. Each path hides the back button and bottom menu while the
 * card is captured and shows them again afterwards.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ByteUtils;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged dispatch on
 * view ids.
 */
public class ChangCiShareActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private RelativeLayout shareIconLayout;
	private RelativeLayout totalGoalLayout;
	private RelativeLayout daqiuTypeLayout;
	private RelativeLayout duikangLayout;
	private RelativeLayout maxspeedLayout;
	private RelativeLayout fanyingLayout;
	private RelativeLayout baofaLayout;
	private RelativeLayout nailiLayout;
	private RelativeLayout huipaiTimeLayout;
	private RelativeLayout bottomMenu;
	private RadioGroup shareRadioGroup;
	private RadioButton weixinRadio;
	private RadioButton qqRadio;
	private RadioButton momentsRadio;
	private RadioButton kulangRadio;
	// 分享的快照视图
	private RelativeLayout shareLayout;
	private ChangCiData changCiData;
	// 当前的上下文对象
	private Context context;
	// 返回按钮
	private ImageButton backButton;
	private TextView timeText;
	private TextView usernameText;
	private TextView huipaiNumText;
	private TextView totalGoalText;
	private TextView daqiuTypeText;
	private TextView duikangGoalText;
	private TextView maxspeedText;
	private TextView fanyingGoalText;
	private TextView baofaGoalText;
	private TextView nailiGoalText;
	private TextView huipaiTimeText;
	private TextView pingjiaText;
	private CircleImageView userIcon;
	/**
	 * Timestamp extra with three spaces appended; it is placed before the formatted start time in
	 * the header.
	 */
	private String timeStampText;
	/**
	 * Picks the attack, defence or mixed label in populateViews; values other than 0 to 2 leave
	 * the layout's own text.
	 */
	private int sportTypeId;
	/**
	 * Overall score copied from the data; it also selects the evaluation text.
	 */
	private int goal;
	private ImageView iconBg;
	private TextView huipaiTimeTitle;
	private TextView nailiTitle;
	private TextView baofaTitle;
	private TextView fanyingTitle;
	private TextView maxspeedTitle;
	private TextView duikangTitle;
	private TextView daqiuTypeTitle;
	private TextView totalGoalTitle;
	/**
	 * True while the stat rows are flown out; the fly animations read it before expandItems or
	 * collapseItems flips it.
	 */
	private boolean isExpanded = false;
	/**
	 * Ring radius in dip, converted to pixels in flyOut and flyIn.
	 */
	private int radius = 130;
	/**
	 * Snapshot written by saveAndPost; kept so that onActivityResult can delete it when the post
	 * screen returns.
	 */
	private File imageFile;
	
	// 分享RadioGroup的点击事件处理
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// 分享到微信
		if (checkedId == R.id.rb_weixin)
		{
			// Unchecking right away leaves no share button shown as selected once the share has
			// started.
			weixinRadio.setChecked(false);
			// WeChat and Moments go through shareWithTitle, which adds a title and text; the QQ
			// branch below shares the image alone.
			shareWithTitle(Wechat.NAME);
		}
		// 分享到QQ
		if (checkedId == R.id.rb_qq)
		{
			qqRadio.setChecked(false);
			shareToPlatform(QQ.NAME);
		}
		// 分享到朋友圈
		if (checkedId == R.id.rb_pengyouquanshare)
		{
			momentsRadio.setChecked(false);
			shareWithTitle(WechatMoments.NAME);
		}
		// 发送到酷狼
		if (checkedId == R.id.rb_kulangshare)
		{
			kulangRadio.setChecked(false);
			// In-app posting captures the card and hands it to the post screen instead of opening
			// a share dialog.
			shareScreenshot();
		}
	}
	
	// 绑定视图 和 事件
	private void bindViews()
	{
		// Each stat row and the central icon report clicks to onClick; this method must run before
		// populateViews, which writes into these fields.
		shareIconLayout = (RelativeLayout) findViewById(R.id.share_icon);
		shareIconLayout.setOnClickListener(this);
		totalGoalLayout = (RelativeLayout) findViewById(R.id.rl_total_goal);
		totalGoalLayout.setOnClickListener(this);
		daqiuTypeLayout = (RelativeLayout) findViewById(R.id.rl_daqiu_type);
		daqiuTypeLayout.setOnClickListener(this);
		duikangLayout = (RelativeLayout) findViewById(R.id.rl_duikang);
		duikangLayout.setOnClickListener(this);
		maxspeedLayout = (RelativeLayout) findViewById(R.id.rl_maxspeed);
		maxspeedLayout.setOnClickListener(this);
		fanyingLayout = (RelativeLayout) findViewById(R.id.rl_fanying);
		fanyingLayout.setOnClickListener(this);
		baofaLayout = (RelativeLayout) findViewById(R.id.rl_baofa);
		baofaLayout.setOnClickListener(this);
		nailiLayout = (RelativeLayout) findViewById(R.id.rl_naili);
		nailiLayout.setOnClickListener(this);
		huipaiTimeLayout = (RelativeLayout) findViewById(R.id.rl_huipai_time);
		huipaiTimeLayout.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottom_menu);
		
		// Only the group gets a listener; the single buttons are kept so that onCheckedChanged can
		// uncheck them.
		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
		shareRadioGroup.setOnCheckedChangeListener(this);
		weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
		qqRadio = (RadioButton) findViewById(R.id.rb_qq);
		// 分享到微信朋友圈
		momentsRadio = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		kulangRadio = (RadioButton) findViewById(R.id.rb_kulangshare);
		
		// 快照
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		
		totalGoalTitle = (TextView) findViewById(R.id.total_goal_title);
		duikangTitle = (TextView) findViewById(R.id.duikang_title);
		daqiuTypeTitle = (TextView) findViewById(R.id.daqiu_type_title);
		maxspeedTitle = (TextView) findViewById(R.id.maxspeed_title);
		fanyingTitle = (TextView) findViewById(R.id.fanying_title);
		baofaTitle = (TextView) findViewById(R.id.baofa_title);
		nailiTitle = (TextView) findViewById(R.id.naili_title);
		huipaiTimeTitle = (TextView) findViewById(R.id.huipai_time_title);
		
		timeText = (TextView) findViewById(R.id.tv_time);
		usernameText = (TextView) findViewById(R.id.tv_username);
		huipaiNumText = (TextView) findViewById(R.id.tv_huipai_num);
		totalGoalText = (TextView) findViewById(R.id.total_goal);
		daqiuTypeText = (TextView) findViewById(R.id.daqiu_type);
		duikangGoalText = (TextView) findViewById(R.id.duikang_goal);
		maxspeedText = (TextView) findViewById(R.id.maxspeed);
		fanyingGoalText = (TextView) findViewById(R.id.fanying_goal);
		baofaGoalText = (TextView) findViewById(R.id.baofa_goal);
		nailiGoalText = (TextView) findViewById(R.id.naili_goal);
		huipaiTimeText = (TextView) findViewById(R.id.huipai_time);
		
		pingjiaText = (TextView) findViewById(R.id.tv_pingjia);
		iconBg = (ImageView) findViewById(R.id.icon_bg);
		userIcon = (CircleImageView) findViewById(R.id.user_icon);
	}
	
	// 数据填充
	private void populateViews()
	{
		// The data's start time is formatted by DateUtils and placed after the timestamp extra and
		// its three spaces.
		timeText.setText(timeStampText + DateUtils.formatDuration(changCiData.startTime, false));
		usernameText.setText(PrefsUtil.getString(context, "currentUsername", ""));
		// Appending an empty string turns the int into text; passing a bare int to setText would
		// be read as a string resource id.
		huipaiNumText.setText(changCiData.battingTimes + "");
		goal = changCiData.goal;
		totalGoalText.setText(goal + "");
		switch (sportTypeId)
		{
		case 0:
			daqiuTypeText.setText(R.string.huipai_jingong);
			break;
		case 1:
			daqiuTypeText.setText(R.string.huipai_fangshou);
			break;
		case 2:
			// Only the mixed label gets a smaller size, 5 sp converted to pixels; the other cases
			// keep the layout's size.
			daqiuTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(context, 5.0f));
			daqiuTypeText.setText(R.string.huipai_gongshou);
			break;
		
		default:
			break;
		}
		duikangGoalText.setText(changCiData.enduranceGoal + "");
		maxspeedText.setText(changCiData.maxSpeed + "");
		fanyingGoalText.setText(changCiData.reactionGoal + "");
		baofaGoalText.setText(changCiData.explosiveGoal + "");
		nailiGoalText.setText(changCiData.confrontationGoal + "");
		huipaiTimeText.setText(DateUtils.formatDuration(changCiData.duration));
		
		// 评价
		if (goal >= 40 && goal < 50)
		{
			pingjiaText.setText(R.string.changci_pingjia01);
		}
		else if (goal >= 50 && goal < 60)
		{
			pingjiaText.setText(R.string.changci_pingjia02);
		}
		else if (goal >= 60 && goal < 70)
		{
			pingjiaText.setText(R.string.changci_pingjia03);
		}
		else if (goal >= 70 && goal < 80)
		{
			pingjiaText.setText(R.string.changci_pingjia04);
		}
		else if (goal >= 80 && goal < 90)
		{
			pingjiaText.setText(R.string.changci_pingjia05);
		}
		else if (goal >= 90 && goal < 95)
		{
			pingjiaText.setText(R.string.changci_pingjia06);
		}
		else if (goal >= 85 && goal < 100)
		{
			pingjiaText.setText(R.string.changci_pingjia07);
		}
		else
		{
			pingjiaText.setText(R.string.changci_pingjia08);
		}
		// Loads the avatar stored under "currentIcon" in preferences into the round icon through
		// Universal Image Loader, which displays it asynchronously.
		ImageLoader.getInstance().displayImage(PrefsUtil.getString(context, "currentIcon"), userIcon);
	}
	
	// 发布到酷狼
	private void saveAndPost(Bitmap bit)
	{
		// One fixed file name is reused, so each post overwrites the previous snapshot.
		imageFile = new File(StoragePaths.appDir + "MyChangCiShareImgcache.jpg");
		imageFile = compressBitmapToFile(bit, imageFile);
		// compressBitmapToFile deletes the file when the write fails, so existence is the success
		// test.
		if (!imageFile.exists())
		{
			ToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
			return;
		}
		ImageItem item = new ImageItem();
		item.sourcePath = imageFile.getAbsolutePath();
		Logger.debug("dev0608", "image.sourcePath=" + item.sourcePath);
		item.isSelected = true;
		// The snapshot goes into the application-wide selected image and path lists before the
		// post screen starts, and both lists get the same path.
		MyApplication.getInstance().selectedImages.add(item);
		MyApplication.getInstance().selectedPaths.add(item.sourcePath);
		Intent intent = new Intent(this, PostActivity0608.class);
		// Extras for the post screen: room for 8 more images and an empty title.
		int canAddImageSize = 8;
		intent.putExtra("can_add_image_size", canAddImageSize);
		intent.putExtra("title", "");
		// Request code 100 is matched in onActivityResult to delete the snapshot and report the
		// share.
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Captures the card to StoragePaths.shareImgPath as a JPEG at quality 90 and opens the
	 * OnekeyShare dialog for the given platform name; only QQ.NAME is passed to it here.
	 */
	private void shareToPlatform(String qq)
	{
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// Hidden before the capture below and shown again at the end, whatever the outcome.
		backButton.setVisibility(View.GONE);
		bottomMenu.setVisibility(View.GONE);
		File shareFile = new File(StoragePaths.shareImgPath);
		// An old file is deleted so a stale image is never shared; otherwise the parent
		// directories are created so the stream can open.
		if (shareFile.exists())
		{
			shareFile.delete();
		}
		else
		{
			shareFile.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(shareFile);
			Bitmap shareBit = ByteUtils.captureView(shareLayout);
			shareBit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ByteUtils.closeQuietly(fos);
		}
		
		// Existence after the write decides between opening the share dialog and showing the
		// failure toast; capture and write errors are only printed.
		if (shareFile.exists())
		{
			oks.setImagePath(StoragePaths.shareImgPath);
			oks.setPlatform(qq);
			oks.show(getApplicationContext());
			// The share is counted as soon as the dialog is shown, not when the user completes it.
			ShareUtil.reportShare();
		}
		else
		{
			ToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
		}
		backButton.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
	}
	
	// 分享的view部分添加标题
	private void shareWithTitle(String type)
	{
		// Same flow as shareToPlatform, but with the app name as title and a fixed text, and with
		// the capture and the dialog handled by ShareUtil.shareViewAsImage.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name_yinyo));
		backButton.setVisibility(View.GONE);// 隐藏标题行的返回按钮
		bottomMenu.setVisibility(View.GONE);// 隐藏底部分享按钮
		oks.setText(getString(R.string.share_settext));
		ShareUtil.shareViewAsImage(context, type, oks, shareLayout);
		// The controls come back right after shareViewAsImage returns.
		backButton.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shrinks, fades and spins a stat row from its ring offset back to its layout position, over
	 * the given duration in milliseconds.
	 */
	@SuppressLint("NewApi")
	private final void flyOut(View v, int position, int radius, int duration)
	{
		// Positions 1 to 8 map to 0° to 315° in 45° steps; any other value keeps 0°.
		int angle = 0;
		switch (position)
		{
		case 1:
			angle = 0;
			break;
		case 2:
			angle = 45;
			break;
		case 3:
			angle = 90;
			break;
		case 4:
			angle = 135;
			break;
		case 5:
			angle = 180;
			break;
		case 6:
			angle = 225;
			break;
		case 7:
			angle = 270;
			break;
		case 8:
			angle = 315;
			break;
		
		default:
			break;
		}
		// Offsets in pixels are x = r·sin(angle) and y = r·cos(angle), where y grows downwards on
		// screen. For example, position 1 gives (0, r), below; position 3 gives (r, 0), to the
		// right; position 5 gives (about 0, −r), above.
		Float xOffset = (float) DensityUtil.dip2px(context, radius) * (float) Math.sin((float) (angle * Math.PI / 180.0));
		Float yOffset = (float) DensityUtil.dip2px(context, radius) * (float) Math.cos((float) (angle * Math.PI / 180.0));
		AnimationSet animSet = new AnimationSet(true);
		TranslateAnimation translateAnim = new TranslateAnimation(xOffset, 0f, yOffset, 0f);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		// Scaling and rotation pivot on the view's own centre, so the row spins in place while it
		// moves.
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		RotateAnimation rotateAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(duration);
		// collapseItems calls this before it sets isExpanded to false, so the flag is true here
		// and the end state is not kept.
		animSet.setFillAfter(!isExpanded);
		animSet.addAnimation(rotateAnim);
		animSet.addAnimation(alphaAnim);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(translateAnim);
		v.startAnimation(animSet);
	}
	
	/**
	 * Mirror of flyOut: grows, fades in and spins a row from its layout position out to its ring
	 * slot.
	 */
	@SuppressLint("NewApi")
	private final void flyIn(View v, int position, int radius, int duration)
	{
		int angle = 0;
		switch (position)
		{
		case 1:
			angle = 0;
			break;
		case 2:
			angle = 45;
			break;
		case 3:
			angle = 90;
			break;
		case 4:
			angle = 135;
			break;
		case 5:
			angle = 180;
			break;
		case 6:
			angle = 225;
			break;
		case 7:
			angle = 270;
			break;
		case 8:
			angle = 315;
			break;
		
		default:
			break;
		}
		Float xMoveValue = (float) DensityUtil.dip2px(context, radius) * (float) Math.sin((float) (angle * Math.PI / 180.0));
		Float yMoveValue = (float) DensityUtil.dip2px(context, radius) * (float) Math.cos((float) (angle * Math.PI / 180.0));
		
		// A row that starts GONE is made visible so the animation can be seen.
		if (v.getVisibility() == View.GONE)
		{
			v.setVisibility(View.VISIBLE);
		}
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		TranslateAnimation translateAnim = new TranslateAnimation(0, xMoveValue, 0, yMoveValue);
		ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		RotateAnimation rotateAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(duration);
		// expandItems calls this while isExpanded is still false, so the row keeps its ring
		// position after the animation ends.
		animSet.setFillAfter(!isExpanded);
		animSet.addAnimation(rotateAnim);
		animSet.addAnimation(alphaAnim);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(translateAnim);
		v.startAnimation(animSet);
	}
	
	// 旋转View
	@SuppressLint("NewApi")
	private void rotateView(View iconBg2, boolean isOut)
	{
		// Spins the centre icon's background two full turns in 400 ms: clockwise when isOut is
		// true (collapse) and anticlockwise otherwise (expand).
		Animation rotateAnim;
		if (isOut)
		{
			rotateAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setFillAfter(false);
			rotateAnim.setDuration(400);
			iconBg2.startAnimation(rotateAnim);
		}
		else
		{
			rotateAnim = new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setFillAfter(false);
			rotateAnim.setDuration(400);
			iconBg2.startAnimation(rotateAnim);
		}
	}
	
	/**
	 * Captures the card with the back button and bottom menu hidden, restores them, then writes
	 * and posts the bitmap.
	 */
	private void shareScreenshot()
	{
		bottomMenu.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		Bitmap share = ByteUtils.captureView(shareLayout);
		backButton.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
		saveAndPost(share);
	}
	
	/**
	 * Encodes the bitmap as JPEG, lowering the quality until the data is at most 500 KB, then
	 * writes the bytes to the file.
	 */
	public File compressBitmapToFile(Bitmap bit, File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bit.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩，把压缩后的数据存放到baos中
		// Size is compared in whole kilobytes, so 512,000 bytes (500 KB) stops the loop while
		// 513,024 bytes (501 KB) continues. Each pass encodes at the current quality and then
		// lowers it by 10, so the qualities run 90, 90, 80 and so on down to 10. After that,
		// options is 0 and the loop ends with whatever size quality 10 gave.
		while (baos.toByteArray().length / 1024 > 500 && options > 0)
		{
			baos.reset();// 重置baos,即清空baos
			bit.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		FileOutputStream fos = null;
		try
		{
			// 把输出流写入图片
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed write removes the partial file, so callers see it as missing.
			file.delete();
		}
		finally
		{
			ByteUtils.closeQuietly(fos);
		}
		// The file is returned even when the write throws; it is deleted then, so callers should
		// check that it exists.
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result for request 100, cancelled or not, deletes the snapshot and reports the
		// share.
		if (requestCode == 100)
		{
			if (imageFile != null)
			{
				imageFile.delete();// 删除发布时所用的快照文件
			}
			ShareUtil.reportShare();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		// Every click plays the navigation sound after the switch, including ids not handled here.
		int id = v.getId();
		switch (id)
		{
		case R.id.ib_backarrow:
			finish();
			break;
		
		// The centre icon toggles the ring according to isExpanded.
		case R.id.share_icon:
			if (isExpanded)
			{
				collapseItems();
			}
			else
			{
				expandItems();
			}
			break;
		
		// Tapping a stat row enables its title view; nothing in this class disables it again.
		case R.id.rl_total_goal:
			totalGoalTitle.setEnabled(true);
			break;
		case R.id.rl_daqiu_type:
			daqiuTypeTitle.setEnabled(true);
			break;
		
		case R.id.rl_duikang:
			duikangTitle.setEnabled(true);
			break;
		
		case R.id.rl_fanying:
			fanyingTitle.setEnabled(true);
			break;
		
		case R.id.rl_baofa:
			baofaTitle.setEnabled(true);
			break;
		
		case R.id.rl_naili:
			nailiTitle.setEnabled(true);
			break;
		
		case R.id.rl_huipai_time:
			huipaiTimeTitle.setEnabled(true);
			break;
		
		case R.id.rl_maxspeed:
			maxspeedTitle.setEnabled(true);
			break;
		
		default:
			break;
		}
		v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
	}
	
	/**
	 * Flies the rows back with durations staggered from 400 to 1100 ms in 100 ms steps. isExpanded
	 * becomes false only after all the animations have started, and the fill rule in flyOut relies
	 * on that order.
	 */
	private void collapseItems()
	{
		rotateView(iconBg, isExpanded);
		flyOut(totalGoalLayout, 5, radius, 400);
		flyOut(daqiuTypeLayout, 4, radius, 500);
		flyOut(duikangLayout, 3, radius, 600);
		flyOut(maxspeedLayout, 2, radius, 700);
		flyOut(fanyingLayout, 1, radius, 800);
		flyOut(baofaLayout, 6, radius, 900);
		flyOut(nailiLayout, 7, radius, 1000);
		flyOut(huipaiTimeLayout, 8, radius, 1100);
		isExpanded = false;
	}
	
	/**
	 * Uses the same ring slots and timing as collapseItems: total goal sits at position 5,
	 * straight above, and fanying at position 1, straight below.
	 */
	private void expandItems()
	{
		rotateView(iconBg, isExpanded);
		flyIn(totalGoalLayout, 5, radius, 400);
		flyIn(daqiuTypeLayout, 4, radius, 500);
		flyIn(duikangLayout, 3, radius, 600);
		flyIn(maxspeedLayout, 2, radius, 700);
		flyIn(fanyingLayout, 1, radius, 800);
		flyIn(baofaLayout, 6, radius, 900);
		flyIn(nailiLayout, 7, radius, 1000);
		flyIn(huipaiTimeLayout, 8, radius, 1100);
		isExpanded = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Devices whose model string contains "HUAWEI" get a separate layout; both layouts must
		// define every view id that bindViews looks up.
		if (Build.MODEL.contains("HUAWEI"))
		{
			setContentView(R.layout.activity_changci_virtrual_share);
		}
		else
		{
			setContentView(R.layout.activity_changci_share);
		}
		context = this;
		// 获取传递过来的数据
		changCiData = (ChangCiData) getIntent().getSerializableExtra("changciInfo");
		// If the extra is missing, string concatenation yields "null" followed by the three
		// spaces.
		timeStampText = getIntent().getStringExtra("timeStemp") + "   ";
		// sportTypeID defaults to 0, the attack label, when the extra is absent.
		sportTypeId = getIntent().getIntExtra("sportTypeID", 0);
		// context must already be set and bindViews must run first, because populateViews reads
		// preferences through context and writes into the bound views.
		bindViews();
		populateViews();
		// The Handler is created on the main thread during onCreate, so expandItems runs on that
		// thread 500 ms later.
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				expandItems();
			}
		}, 500);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with the call in onResume so that Umeng analytics can time the page session.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
