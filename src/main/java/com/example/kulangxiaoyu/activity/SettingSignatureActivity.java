/*
 * Edits either a signature or a brand text for a calling screen. launch passes flagType and the
 * current content and starts this activity for a result. onCreate reads both extras before
 * initViews uses them to pick the title, hint and initial text. Confirming returns the text under
 * "signature" with result code 100, or under "brand" with 99 for any other flag, then closes the
 * keyboard and finishes. A live counter shows the text length against 75.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.KeyboardUtils;

public class SettingSignatureActivity extends Activity implements OnClickListener{
	private ImageButton back;
	private TextView headTitle;
	private ImageButton confirm;
	private EditText contentEdit;
	private String flagType;
	private TextView common_num1;
	private String content;
	
	private void initViews(){
		back = (ImageButton) findViewById(R.id.ib_backarrow);
		headTitle = (TextView) findViewById(R.id.tv_head);
		confirm = (ImageButton) findViewById(R.id.ib_right);
		confirm.setBackgroundResource(R.drawable.gou);
		confirm.setOnClickListener(this);
		back.setOnClickListener(this);
		// The title changes only for the two known flags. Any other flag keeps the layout's title
		// but is treated as brand on confirm.
		if ("signature".equals(flagType)) {
			headTitle.setText(getResources().getString(R.string.signature));
		}else if ("brand".equals(flagType)) {
			headTitle.setText(getResources().getString(R.string.brand));
		}
		contentEdit = (EditText) findViewById(R.id.activity_setting_signature_et_content);
		common_num1=(TextView)findViewById(R.id.activity_setting_signature_tv_length);
		if ("signature".equals(flagType)) {
			// Existing content is preferred. The flag-specific hint appears only when content is
			// null or empty.
			if(!TextUtils.isEmpty(content)){
				contentEdit.setText(content);
			}else{
				contentEdit.setHint(getResources().getString(R.string.input_signature));
			}
			
			
		}else{
			if(!TextUtils.isEmpty(content)){
				contentEdit.setText(content);
			}else{
				contentEdit.setHint(getResources().getString(R.string.brand_remind));
			}
		}
		KeyboardUtils.showKeyboard(this, contentEdit);
	
		// The counter shows the current length over 75, for example "12/75" for a 12-character
		// signature. 75 is only displayed here and is not enforced by this code.
		common_num1.setText(contentEdit.getText().toString().length() + "/" + 75);
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				common_num1.setText(s.length() + "/" + 75);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}
	
	/**
	 * cord is the request code passed to startActivityForResult, which the caller uses to match
	 * the returned result.
	 */
	public static void launch(Activity activity, String falg,String content,int cord) {
		Intent intent = new Intent(activity, SettingSignatureActivity.class);
		intent.putExtra("flagType", falg);
		intent.putExtra("content", content);
		activity.startActivityForResult(intent, cord);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting_signature);
		// Both extras must be read before initViews, which branches on flagType and fills the
		// field from content.
		flagType = this.getIntent().getStringExtra("flagType");
		content = this.getIntent().getStringExtra("content");
		initViews();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.ib_right:
		    intent = new Intent();
			// Only "signature" gets code 100 under key "signature". Every other flag, including
			// null, returns under "brand" with code 99.
			if ("signature".equals(flagType)) {
				intent.putExtra("signature",
						contentEdit.getText().toString());
				setResult(100, intent);
			}else{
				intent.putExtra("brand",
						contentEdit.getText().toString());
				setResult(99, intent);
			}
			// The keyboard opened in initViews is hidden before finishing.
			KeyboardUtils.hideKeyboard(this);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
