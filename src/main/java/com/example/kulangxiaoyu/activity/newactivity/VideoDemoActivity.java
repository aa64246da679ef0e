/*
 * Plays the URL from the "VEDIOURL" extra in a VideoView, with a stock MediaController for pause
 * and seeking; the back arrow finishes the screen.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.coollang.apacs.R;

import unnamed.StatusBarUtil;

/**
 * Plays the live stream or replay at "VEDIOURL".
 */
public class VideoDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_demo);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("VEDIOURL");
		VideoView videoView = (VideoView) findViewById(R.id.vv_demo);
		videoView.setMediaController(new MediaController(this));
		// Without the extra nothing is loaded and the view stays empty; otherwise playback of the
		// parsed URI starts at once.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}
}
