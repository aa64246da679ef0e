/*
 * First step of the profile setup sequence: the user taps a left-hand or right-hand image. The
 * choice is saved as an int under the preference key "MyUesdHand", and the sex selection screen
 * opens next.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.coollang.apacs.R;

import unnamed.PrefsUtil;

//设置左右手的界面
public class SetLeftOrRightHand extends Activity implements View.OnClickListener {
    private ImageView leftHandImage;
    private ImageView rightHandImage;

    private void initViews() {
        leftHandImage = (ImageView) findViewById(R.id.left);
        rightHandImage = (ImageView) findViewById(R.id.right);
        leftHandImage.setOnClickListener(this);
        rightHandImage.setOnClickListener(this);
    }

    private void goToSexSelection(){
        // This screen is not finished, so going back returns here and the user can choose again.
        startActivity(new Intent(this,SetSexActivity.class));//转向设置性别的Activity
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left://左手活动
                // Left stores 1 and right stores 0; SetNameAndIcon later reads this key with 1 as
                // its default, so an unset value counts as left.
                PrefsUtil.putInt(getApplicationContext(),"MyUesdHand",1);//1左手,0右手，下标为"MyUesdHand"的内容
                goToSexSelection();//调用函数转向 设置性别活动
                break;
            case R.id.right://右手活动
                PrefsUtil.putInt(getApplicationContext(),"MyUesdHand",0);
                goToSexSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_leftright_hand);
        initViews();//初始化控件
        // The activity is added once its views are set up and is removed again in onDestroy, so
        // the collector holds it only while it exists.
        ActivityCollector.AddActivity(this);//将本activity加入集合
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除
        super.onDestroy();
    }
}
