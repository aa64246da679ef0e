/*
 * Second profile step: a tap on the male or female image saves the choice under "MySex" and opens
 * the height screen. The same value goes along as the "SexData" extra, which the height screen
 * uses to show a matching picture.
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

public class SetSexActivity extends Activity implements View.OnClickListener{
    private ImageView femaleImage;
    private ImageView maleImage;
    /**
     * It stays -1 until a tap, and goToHeight runs only after it is set to 0 or 1, so this screen
     * never sends -1 as the extra.
     */
    private int selectedSex =-1;//选择的性别，-1表示未选择
    private void initViews(){
        femaleImage = (ImageView)findViewById(R.id.fmale);
        maleImage = (ImageView)findViewById(R.id.male);
        femaleImage.setOnClickListener(this);
        maleImage.setOnClickListener(this);
    }
    private void goToHeight(){
        Intent intent = new Intent(this,SetUserHeight.class);
        intent.putExtra("SexData",selectedSex);//将性别数据封入intent
        startActivity(intent);//转到设置身高的Activity
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.male://male控件被点击，记为1
                // 1 means male and 0 means female; SetUserHeight and SetUserWeight test these same
                // codes to pick their picture.
                PrefsUtil.putInt(getApplicationContext(),"MySex",1);
                selectedSex = 1;
                goToHeight();//转向去设置身高
                break;
            case R.id.fmale://fmale控件被点击，记为0
                PrefsUtil.putInt(getApplicationContext(),"MySex",0);
                selectedSex = 0;
                // There is no break here, but default only breaks, so nothing else runs.
                goToHeight();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        initViews();//初始化控件
        ActivityCollector.AddActivity(this);//将本activity加入集合
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除
        super.onDestroy();
    }
}
