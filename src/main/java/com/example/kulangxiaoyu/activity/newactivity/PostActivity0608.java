package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.model.ImageItem;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.StatusBarUtil;
import unnamed.ThumbnailLoader;

/**
 * New community post: a text and up to nine pictures, sent with the user's city. The pictures are
 * the app-wide selection (MyApplication.selectedImages) that the opening screen filled, the picture
 * at "url" when given, and those added here from the gallery; the add cell shows while fewer than
 * "can_add_image_size" (default 9, 0 hides it) have been added here. "title" fills the text. With
 * "CANSHARE" (default true) a platform to share the new post to can be chosen. After a successful
 * post the result carries URL, TITLE, PICURL and SHAREID (100 for none) for the caller's share
 * dialog. The selection is emptied when the screen closes.
 */
public class PostActivity0608 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int MAX_IMAGES = 9;
	private static final int REQUEST_IMAGE = 1;
	private static final int RESULT_PICTURE = 88;
	private EditText contentEdit;
	private RadioGroup shareGroup;
	private ImageAdapter imageAdapter;
	private List<String> imagePaths = new ArrayList<String>();
	private int canAddImageSize;
	private int addedImages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post0608);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		Intent intent = getIntent();
		for (ImageItem item : MyApplication.getInstance().selectedImages) {
			if (item.sourcePath != null && !imagePaths.contains(item.sourcePath)) {
				imagePaths.add(item.sourcePath);
			}
		}
		String url = intent.getStringExtra("url");
		if (url != null && !imagePaths.contains(url)) {
			imagePaths.add(url);
		}
		canAddImageSize = intent.getIntExtra("can_add_image_size", MAX_IMAGES);

		contentEdit = (EditText) findViewById(R.id.et_content);
		String title = intent.getStringExtra("title");
		if (title != null) {
			contentEdit.setText(title);
		}
		shareGroup = (RadioGroup) findViewById(R.id.rg_share);
		shareGroup.setVisibility(intent.getBooleanExtra("CANSHARE", true) ? View.VISIBLE : View.GONE);
		GridView imageGrid = (GridView) findViewById(R.id.gv_images);
		imageAdapter = new ImageAdapter();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
		findViewById(R.id.ib_backarrow).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
		} else if (v.getId() == R.id.tv_send) {
			String content = contentEdit.getText().toString().trim();
			if (content.isEmpty() && imagePaths.isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.kong_text1, Toast.LENGTH_SHORT).show();
			} else {
				sendPost(content);
			}
		}
	}

	private void sendPost(final String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		params.addBodyParameter("position", MyApplication.currentCity == null ? "" : MyApplication.currentCity);
		for (int i = 0; i < imagePaths.size(); i++) {
			params.addBodyParameter("file" + i, new File(imagePaths.get(i)));
		}
		RequestHelper.postWithCallback("https://appserv.example/SnsController/addTalk", params, new ResultCallback() {
			@Override
			public void onResult(String result) {
				// errDesc is the new post's id.
				InfoBean info = new Gson().fromJson(result, InfoBean.class);
				Intent data = new Intent();
				data.putExtra("URL", "http://appserv.example/Share/post/" + info.errDesc + "?share=1");
				data.putExtra("TITLE", content);
				data.putExtra("PICURL", imagePaths.isEmpty() ? "" : imagePaths.get(0));
				data.putExtra("SHAREID", shareIdOf(shareGroup.getCheckedRadioButtonId()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * The ids ShareDialog takes: 1 QZone, 2 WeChat, 3 WeChat Moments, 4 QQ, 100 no share.
	 */
	private int shareIdOf(int checkedId) {
		if (checkedId == R.id.rb_share_qzone) {
			return 1;
		} else if (checkedId == R.id.rb_share_wechat) {
			return 2;
		} else if (checkedId == R.id.rb_share_moments) {
			return 3;
		} else if (checkedId == R.id.rb_share_qq) {
			return 4;
		}
		return 100;
	}

	private boolean canAddImage() {
		return addedImages < canAddImageSize && imagePaths.size() < MAX_IMAGES;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == imagePaths.size()) {
			startActivityForResult(new Intent(this, ImageChooseActivity.class), REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_PICTURE) {
			imagePaths.add(data.getStringExtra("pictureURI"));
			addedImages++;
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().selectedImages.clear();
		MyApplication.getInstance().selectedPaths.clear();
		super.onDestroy();
	}

	/**
	 * The chosen pictures, then the add cell while more may be added.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imagePaths.size() + (canAddImage() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position < imagePaths.size() ? imagePaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(PostActivity0608.this);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position < imagePaths.size()) {
				ThumbnailLoader.getInstance(PostActivity0608.this).displayImage(imageView, null, imagePaths.get(position));
			} else {
				imageView.setImageResource(android.R.drawable.ic_input_add);
			}
			return imageView;
		}
	}
}
