/*
 * Third profile step: the user picks a height in centimetres from a PickerView filled with the
 * strings "0" to "249". The next button stores the choice under "MyHeight" and opens the weight
 * screen. The selection reaches the height field through the onSelected callback, and the field
 * starts at "170" to match the default selection. The "SexData" extra from the sex screen chooses
 * the picture and is passed unchanged to the weight screen. initViews must run before fillHeights,
 * because fillHeights uses the picker that initViews looks up.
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
import com.example.kulangxiaoyu.views.PickerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtil;

public class SetUserHeight extends Activity implements View.OnClickListener,PickerView.OnPickerSelectListener{
    private ImageView sexImage;
    private TextView nextButton,lastButton;
    private PickerView heightPicker;
    private List<String> heights = new ArrayList<String>();
    private int sex=-1;
    private String height="170";
    /**
     * It is set once the out-of-range warning has been shown and never cleared, so every later tap
     * on next saves the selected height without checking.
     */
    private boolean confirmed = false;//标识是否已提示过用户确认身高
    //初始化控件
    private void initViews(){
        heightPicker = (PickerView)findViewById(R.id.setHeight);
        lastButton  =(TextView)findViewById(R.id.last);
        nextButton = (TextView)findViewById(R.id.next);
        sexImage = (ImageView)findViewById(R.id.sex);
        if(sex==1){
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_boy));//设置男人的头像
        }else if(sex==0){
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_gril));//设置女人的头像
        }
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        heightPicker.setOnSelectListener(this);
    }
    //初始化身高数据
    private void fillHeights(){
        // This adds 250 entries, "0" through "249", and index i holds the string of i, so index
        // 170 and the value "170" coincide.
        for(int i=0;i<250;i++){
            heights.add(Integer.toString(i));//都换为String数据
        }
        heightPicker.setData(heights);//设置身高的picker信息
        heightPicker.setSelected(170);//身高picker默认选择的数据为170cm
    }
    private void goToWeight(){
        Intent intent = new Intent(this,SetUserWeight.class);
        intent.putExtra("SexData",sex);
        startActivity(intent);//转到设置体重
    }

    @Override
    public void onSelected(String text) {
        height = text;//基于接口回调将当前选择的高度传递过来
    }
    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                if(confirmed){
                    PrefsUtil.putString(getApplicationContext(),"MyHeight",height);//存储身高
                    goToWeight();//转跳到体重设置页面
                }else if(Integer.parseInt(height)<30||Integer.parseInt(height)>250){//检查身高是否超出合理范围
                    confirmed = true;
                    Toast.makeText(getApplicationContext(),getString(R.string.set_height_toast)+height+"?",Toast.LENGTH_SHORT).show();//提示输入的身高值是否正确
                }else {
                    PrefsUtil.putString(getApplicationContext(),"MyHeight",height);//存储身高
                    goToWeight();//转跳到体重设置页面
                }
                break;
            case R.id.last:
                finish();//关闭当前页面
            default:
                break;
        }
    }

    //onCreate函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_height);
        ActivityCollector.AddActivity(this);//将当前activity加入集合
        //获取从启动SetUserHeight时传入的intent信息
        Intent intent = getIntent();
        // Without the extra this is -1, and initViews then leaves the image unchanged.
        sex =intent.getIntExtra("SexData",-1);//获取sex数据
        //初始化界面控件和数据
        initViews();
        fillHeights();
    }
    //onDestroy函数
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除当前activity
        super.onDestroy();
    }

}
