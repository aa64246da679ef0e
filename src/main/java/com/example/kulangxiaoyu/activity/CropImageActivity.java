package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ResourceUtil;
import unnamed.StatusBarUtil;

/**
 * Crops the picture at the given path to the square in its middle. On confirm the square is
 * written back over the same file and handed to the caller through MyApplication.bitmap, with
 * RESULT_OK. Callers therefore pass a copy when the original must stay untouched.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private String path;
	private Bitmap source;

	public static void startForResult(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.putExtra("path", path);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		path = getIntent().getStringExtra("path");
		source = path == null ? null : decodeSampled(path, 1024);
		if (source == null) {
			Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.personaldate_text3), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	/**
	 * Decodes the file scaled down by a power of two until both sides are at most maxSide.
	 */
	private static Bitmap decodeSampled(String file, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok) {
			int size = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
					(source.getHeight() - size) / 2, size, size);
			try {
				FileOutputStream out = new FileOutputStream(path);
				boolean written = square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				if (!written) {
					throw new IOException("JPEG not written");
				}
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			((MyApplication) getApplication()).bitmap = square;
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
