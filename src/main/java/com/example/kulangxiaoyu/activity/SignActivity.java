/*
 * Daily check-in screen. initViews shows the button as signed when the stored check-in date is
 * today. A click sends the check-in through ServerApiImpl, whose Handler reply shows a toast for
 * the outcome; on success it stores today's date under the key initViews reads and sets result
 * code 100.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ServerApiImpl;
import unnamed.ResourceUtil;
import unnamed.PrefsUtil;
import unnamed.DateUtils;

public class SignActivity extends Activity implements View.OnClickListener {
    private ImageButton backBtn;// 返回键
    private TextView titleName;// 标题名称
    private Button btnSign;//签到按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initViews();
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.ib_backarrow);
        titleName = (TextView) findViewById(R.id.tv_head);
        backBtn.setOnClickListener(this);
        titleName.setText(getResources().getString(
                R.string.sign));
        
        btnSign = (Button) findViewById(R.id.activity_sign_btn_sign);
        
		// Reads the date written by saveSignDate; the fixed fallback is used when nothing is
		// stored, so a first run shows the unsigned button.
		String currDat=	PrefsUtil.getString(getApplicationContext(), "haveQianDao","2014-09-15");
		if(DateUtils.isToday(currDat)){
			//已经签到过了  显示已签到界面
			btnSign.setBackgroundResource(R.drawable.bgbutton_signed);
		}
        // The listener is set even in the signed state, so a repeat tap asks the server again.
        btnSign.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_backarrow:
            finish();
            break;
        case R.id.activity_sign_btn_sign:
            requestSign();
            break;
        default:
            break;
        }

    }

    private void requestSign() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread from
        // the click, so handleMessage updates views on the UI thread.
        new ServerApiImpl().signIn(new Handler() {

            /**
             * 保存签到日期
             */
			private void saveSignDate() {
				//获取当前的日期 类型为long
				long now= System.currentTimeMillis();
				//将long 类型转换为Date
				Date date=new Date(now);
				//定义一个日期格式
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
				//将date 和  日期格式转换为String
				String dateResult=format.format(date);
				//保存签到日期
				   PrefsUtil.putString(getApplicationContext(), "haveQianDao", dateResult);
			}

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // what 1 means success, 0 already signed, -1 a network failure; other codes are
                // ignored.
                case 1:
                    // 签到成功
                    Toast.makeText(
                            SignActivity.this,
                            ResourceUtil
                                    .getString(SignActivity.this.getApplicationContext(),
                                            R.string.qiandao1) , 0).show();
                    //保存签到日期
                    saveSignDate();
                    //改变按钮状态为已签到
                    btnSign.setBackgroundResource(R.drawable.bgbutton_signed);
                    // Result code 100 tells the launcher a new check-in succeeded; the
                    // already-signed case sets no result and saves no date.
                    setResult(100);// 签到成功
                    break;
                case 0:
                    // 已经签到过了
                	
                    Toast.makeText(
                            SignActivity.this,
                            ResourceUtil
                                    .getString(SignActivity.this.getApplicationContext(),
                                            R.string.qiandao2), 0).show();
                    break;
                case -1:
                    Toast.makeText(
                            SignActivity.this,
                            ResourceUtil
                                    .getString(SignActivity.this.getApplicationContext(),
                                            R.string.nonet1), 0).show();
                    break;

                default:
                    break;
                }
            }
        });
    }
    
    /**
	 * 分析页面 onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so analytics records time spent on this page.
		MobclickAgent.onPause(this);		 
	}    

	/**
	 * 分析页面  onResume
	 */
	@Override
    public void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this);
	}
}
