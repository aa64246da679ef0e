/*
 * Shows a blurred copy of the application's cached bitmap behind two panels that slide up,
 * offering a gallery pick or a camera shot for a post. The camera path (request 1) adds the photo
 * to the application's selectedImages and opens PostActivity0608. The gallery path (request 2)
 * copies the chosen file into DCIM, adds it to selectedImages and starts CropImageActivity
 * (request 3), whose successful result closes this screen and opens the post screen only when a
 * fromClass extra was given. Tapping the root layout closes the screen.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;

import java.io.File;

import unnamed.BitmapBlurUtils;
import unnamed.FileCopier;
import unnamed.ResourceUtil;

public class SelectPictureActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout rootLayout;
	private RelativeLayout firstPanel;
	private RelativeLayout secondPanel;
	private RelativeLayout pictureOption;
	private RelativeLayout cameraOption;
	
	private ImageView backgroundView;
	
	private MyApplication app;
	private Bitmap backgroundBitmap;
	private Bitmap blurredBitmap;
	
	private String tempPath = "";

	/**
	 * Target file for the camera's EXTRA_OUTPUT, read back in onActivityResult for request 1.
	 */
	private File cameraFile;
	/**
	 * Non-empty when the caller passed a fromClass extra, which decides whether the post screen
	 * opens after cropping.
	 */
	private String fromClass;
	
	private void initViews() {
		backgroundView = (ImageView) findViewById(R.id.activity_select_picture_iv_bcg);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		firstPanel = (RelativeLayout) findViewById(R.id.activity_select_rl_1);
		secondPanel = (RelativeLayout) findViewById(R.id.activity_select_rl_2);
		pictureOption = (RelativeLayout) findViewById(R.id.activity_select_rl_pictrue);
		cameraOption = (RelativeLayout) findViewById(R.id.activity_select_rl_camera);
		
		rootLayout.setOnClickListener(this);
		pictureOption.setOnClickListener(this);
		cameraOption.setOnClickListener(this);
		
		// Hidden until slideInHandler shows and animates them, so they don't appear before the
		// slide.
		firstPanel.setVisibility(View.INVISIBLE);
		secondPanel.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pictrue);
		
		fromClass = getIntent().getStringExtra("fromClass");
		
		initViews();

		app = (MyApplication) getApplication();
		backgroundBitmap = app.cachedBitmap;
		// Blurs on a worker thread and posts the result back with runOnUiThread, since the
		// ImageView may only be touched on the UI thread; with no cached bitmap, blurredBitmap
		// stays null and the background is left unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (backgroundBitmap != null) {
					blurredBitmap = new BitmapBlurUtils().blur(backgroundBitmap, 40, backgroundView);
				}
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if (blurredBitmap != null) {
							backgroundView.setImageBitmap(blurredBitmap);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume, including the return from the camera or chooser, replays the slide-in
		// after 500 ms.
		this.slideInHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	Handler slideInHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			firstPanel.setVisibility(View.VISIBLE);
			secondPanel.setVisibility(View.VISIBLE);
			// Moves both panels from 900 pixels below their place up to it over 500 ms,
			// overshooting slightly before settling; both panels share one animation object.
			TranslateAnimation ta = new TranslateAnimation(0, 0, 900, 0);
			ta.setDuration(500);
			ta.setInterpolator(new OvershootInterpolator());
			firstPanel.startAnimation(ta);
			secondPanel.startAnimation(ta);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_root:
			finish();
			break;
		case R.id.activity_select_rl_pictrue:

			Intent getIntent = new Intent(SelectPictureActivity.this, ImageChooseActivity.class);
			startActivityForResult(getIntent, 2);
			break;
			
		case R.id.activity_select_rl_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// EXTRA_OUTPUT is set only while external storage is mounted; the file is named by the
			// current time in milliseconds under myimage, and its folders are created when the
			// file does not yet exist.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cameraFile = new File(
						Environment.getExternalStorageDirectory() + "/myimage/",
						String.valueOf(System.currentTimeMillis()) + ".jpg");
				if (!cameraFile.exists()) {
					cameraFile.getParentFile().mkdirs();
				} else if (cameraFile.exists()) {
					cameraFile.delete();
				}
				
				camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
			}
			startActivityForResult(camera, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1) {
			// The camera wrote straight to cameraFile, so the result Intent is not read and only
			// that path is added before the post screen opens.
			if (resultCode == RESULT_OK && cameraFile != null &&
					TextUtils.isEmpty(cameraFile.getPath()) == false) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ImageItem item = new ImageItem();
					item.sourcePath = cameraFile.getPath();
					((MyApplication) getApplication()).selectedImages.add(item);
					
					openPostActivity();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		if (requestCode == 2) {
			// 88 is the only result code accepted from ImageChooseActivity; data must then carry a
			// pictureURI extra, which is used as a file path.
			if (resultCode == 88) {
				
				String pictureURI = data.getStringExtra("pictureURI");
				Log.e("SelectPictureActivity", "pictureURI=" + pictureURI);
				File templeFile = new File(pictureURI);
				
				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
				
				// The chosen image is copied under a fixed name in DCIM, and the copy's path is
				// what selectedImages and the crop screen receive; a null copy shows a toast and
				// stops there.
				File file = new File(path, "kulangxiaoyu.jpg");
				File copyFile = FileCopier.copyFile(templeFile, file);
				if (copyFile != null) {
					ImageItem item = new ImageItem();
					item.sourcePath = copyFile.getPath();
					app.selectedImages.add(item);
					CropImageActivity.startForResult(this, copyFile.getPath(), 3);
				} else {
					Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text3), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		if (requestCode == 3) {
			// Success also needs app.bitmap to be non-null; otherwise the screen stays open.
			if (resultCode == Activity.RESULT_OK && this.app.bitmap != null) {
				finish();
				if (!TextUtils.isEmpty(fromClass)) {
					startActivity(new Intent(this, PostActivity0608.class));
				}
			}
		}
	}

	/**
	 * 传递已选的图片给发帖activity
	 */
	protected void openPostActivity() {
		Intent postIntent = new Intent(getApplicationContext(), PostActivity0608.class);
		postIntent.putExtra("can_add_image_size", 0);
		startActivity(postIntent);
	}
}
