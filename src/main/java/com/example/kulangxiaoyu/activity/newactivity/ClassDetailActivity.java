package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.db.DataBaseUtils;

import java.io.File;
import java.util.List;

import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

/**
 * One class of a training ("ID" of the class, "TrainID" of the training): its title and
 * description as stored with the training, and its video. "ISDOWNLOAD" says the training's class
 * videos are downloaded; the local copy is played then, the video's address otherwise.
 */
public class ClassDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String classId = getIntent().getStringExtra("ID");
		String trainId = getIntent().getStringExtra("TrainID");
		List<ClassesListData> classes = DataBaseUtils.selectOfWhere(ClassesListData.class,
				"TrainID = ? and ClassID = ?", new String[] { String.valueOf(trainId), String.valueOf(classId) });
		if (classes.isEmpty()) {
			return;
		}
		ClassesListData classData = classes.get(0);
		((TextView) findViewById(R.id.tv_head)).setText(classData.getTitle());
		((TextView) findViewById(R.id.tv_describe)).setText(classData.getDescribe());
		VideoView videoView = (VideoView) findViewById(R.id.vv_class);
		videoView.setMediaController(new MediaController(this));
		File localVideo = new File(StoragePaths.appDir + "vedio/" + trainId + "/class/" + classId + ".mp4");
		if (getIntent().getBooleanExtra("ISDOWNLOAD", false) && localVideo.exists()) {
			videoView.setVideoPath(localVideo.getAbsolutePath());
		} else if (classData.getVideoUrl() != null) {
			videoView.setVideoURI(Uri.parse(classData.getVideoUrl()));
		}
		videoView.start();
	}
}
