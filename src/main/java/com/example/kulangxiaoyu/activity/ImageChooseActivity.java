/*
 * onCreate restores a pending camera file path and builds the image list: a placeholder at index
 * 0, then the gallery paths. It hands that list to the grid adapter. onItemClick either starts the
 * camera, which writes to a fixed file, or returns a gallery path at once. The camera's result
 * arrives in onActivityResult, which returns that same file. cameraFile is shared by the click,
 * the state save and restore, and the result handler.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PictureSelectAdapter;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

/**
 * Picks one picture. The first cell takes a photo with the camera, the others are the pictures
 * of the device's gallery, newest first. The chosen file's path goes back as the "pictureURI"
 * extra with result code 88. "classtype" names the calling screen and is handed to the adapter.
 */
public class ImageChooseActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Callers check for this code rather than for RESULT_OK.
	 */
	private static final int RESULT_PICTURE = 88;
	private static final int REQUEST_CAMERA = 1;
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front. Restoring the path saved
		// in onSaveInstanceState keeps cameraFile set when the result arrives.
		String savedCameraPath = savedInstanceState == null ? null : savedInstanceState.getString("cameraFile");
		if (savedCameraPath != null) {
			cameraFile = new File(savedCameraPath);
		}
		setContentView(R.layout.activity_image_choose);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Position 0 is the camera cell, which the adapter draws itself.
		images.add(new ImageItem());
		// The gallery is read on the main thread before the adapter is built, so the adapter
		// receives the complete list.
		loadGalleryImages();
		GridView grid = (GridView) findViewById(R.id.gv_images);
		grid.setAdapter(new PictureSelectAdapter(this, images, getIntent().getStringExtra("classtype")));
		grid.setOnItemClickListener(this);
	}

	private void loadGalleryImages() {
		// Only the DATA column, the file path, is requested, so getString(0) reads that path.
		// Sorting by DATE_ADDED DESC puts the newest pictures first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// If the query returns null, the list keeps only the camera cell.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.sourcePath = cursor.getString(0);
			images.add(item);
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// Every capture overwrites the same camera.jpg. mkdirs creates the app directory if it
			// is missing.
			cameraFile = new File(StoragePaths.appDir, "camera.jpg");
			cameraFile.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the full picture to this file rather than
			// returning a thumbnail in the intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, REQUEST_CAMERA);
		} else {
			// The placeholder fills index 0, so grid position n maps directly to images entry n.
			returnPicture(images.get(position).sourcePath);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the chooser open so the user can pick again.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			returnPicture(cameraFile.getPath());
		}
	}

	private void returnPicture(String path) {
		Intent data = new Intent();
		data.putExtra("pictureURI", path);
		setResult(RESULT_PICTURE, data);
		finish();
	}
}
