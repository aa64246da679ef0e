/*
 * Fourth profile step: the user scrolls a RulerWheel over weights from "30" to "149.9" in steps of
 * 0.1. The next button stores the chosen string under "MyWeight" and opens the name and icon
 * screen. The current value reaches the weight field through the ruler's onChanged callback; it
 * starts as "60", matching the ruler's default selection. fillWeights must run before initViews,
 * because initViews hands the list to the ruler. The "SexData" extra only picks the picture here
 * and is not passed on.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.RulerWheel;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtil;

//设置体重类
public class SetUserWeight extends Activity implements View.OnClickListener{
    private TextView nextButton,lastButton;
    private RulerWheel weightRuler;
    private ImageView sexImage;
    List<String> weights = new ArrayList<String>();
    private String weight= "60";
    private int sex=-1;
    /**
     * This works like the one-time warning on the height screen: once set it is never cleared, so
     * later taps on next skip the range check.
     */
    private boolean confirmed = false;
    //初始化界面控件
    private void initViews(){
        weightRuler = (RulerWheel)findViewById(R.id.ruler_view);
        sexImage = (ImageView)findViewById(R.id.sex);
        if(sex==1){
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_boy));//设置男生的图片
        }else if(sex==0){
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_gril));//设置女生的图片
        }
        //填充体重计的刻度
        weightRuler.setData(weights);
        weightRuler.setSelectedValue("60");//设置默认选择的体重值
        // Only onChanged updates weight; if the ruler never reports a change, the default "60" is
        // what gets saved.
        weightRuler.setScrollingListener(new RulerWheel.OnRulerScrollListener<String>(){

            @Override
            public void onScrollingStarted(RulerWheel view) {
            }

            @Override
            public void onChanged(RulerWheel view, String oldItem, String newItem) {
                weight = newItem;//将选择好的体重数据传回并记录到类变量中
            }

            @Override
            public void onScrollingFinished(RulerWheel view) {
            }
        });
        lastButton = (TextView)findViewById(R.id.last);
        nextButton = (TextView)findViewById(R.id.next);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
    //初始化数据
    private void fillWeights(){
        int count = 30;
        // For each whole number i from 30 to 149 this adds "i" and then "i.1" to "i.9", ten
        // entries each and 1200 in all; i = 30, for example, gives "30", "30.1" … "30.9".
        for(int i=count;i<150;i++){
            weights.add(""+i);//add(String)
            for(int j = 1;j<10;j++){
                weights.add(i+"."+j);//add(String)
            }
        }
    }
    //设置完体重后，跳转到设置昵称和头像中
    private void goToNameAndIcon(){
        Intent intent = new Intent(this,SetNameAndIcon.class);
        startActivity(intent);
    }
    //界面控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next://进行下一步的时候
                if(confirmed){//提示过是否输入的体重是否正确
                    PrefsUtil.putString(getApplicationContext(),"MyWeight",weight);//写入当前记录的体重值
                    goToNameAndIcon();//转跳到昵称和头像的设置页面
                }else if(Double.parseDouble(weight)<60||Double.parseDouble(weight)>149){//检查是否在合法体重
                    confirmed = true;
                    Toast.makeText(getApplicationContext(),getString(R.string.set_weight_toast)+weight+"?",Toast.LENGTH_SHORT).show();//提示是否是正确的值
                }else {
                    PrefsUtil.putString(getApplicationContext(),"MyWeight",weight);//写入当前体重值
                    goToNameAndIcon();//转跳到头像和昵称设置界面
                }
                break;
            case R.id.last://返回时，关闭当前activity
                // There is no break here, but default only breaks, so closing the screen is all
                // that happens.
                finish();
            default:
                break;
        }
    }
    //重写onCreate函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_weight);
        ActivityCollector.AddActivity(this);//将本activity加入集合
        Intent intent = getIntent();//获取来自上一次的数据
        sex =intent.getIntExtra("SexData",-1);
        fillWeights();//初始化体重计刻度
        initViews();//初始化界面控件
    }
    //重写销毁函数
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除本acitivity
        super.onDestroy();
    }
}
