/*
 * Sends free-text feedback to the server as a POST with one body parameter, remark, through xUtils
 * HttpUtils. The send button submits only when the text field is not empty. On success a toast is
 * shown and the screen closes, while on failure a different toast is shown and the screen stays
 * open so the user can send again. httpUtils is created in onCreate, before any click can reach
 * submitFeedback.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import unnamed.ResourceUtil;
import unnamed.StatusBarUtil;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private EditText adviceEditText;
	private Button sureButton;
	private HttpUtils httpUtils;

	/**
	 * 提交反馈信息
	 */
	private void submitFeedback(String string) {
		// The feedback text is the only value sent, under the key remark.
		RequestParams params = new RequestParams();
		params.addBodyParameter("remark", string);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserv.example/FeedbackController/addRemark",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(
								FeedBackActivity.this,
								ResourceUtil.getString(getApplicationContext(),
										R.string.activity_help_text1), 0)
								.show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(
								FeedBackActivity.this,
								ResourceUtil.getString(getApplicationContext(),
										R.string.activity_help_text2), 0)
								.show();
						// Closes the screen only after the server has replied with success.
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;

		case R.id.bt_sure:
			// A text of only spaces is not empty and is still sent; only an empty field does
			// nothing.
			if (!adviceEditText.getText().toString().isEmpty()) {
				submitFeedback(adviceEditText.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_head);
		titleText.setText(ResourceUtil.getString(this, R.string.setting10));
		adviceEditText = (EditText) findViewById(R.id.et_advice);
		sureButton = (Button) findViewById(R.id.bt_sure);
		sureButton.setOnClickListener(this);
		httpUtils = new HttpUtils();
	}

}
