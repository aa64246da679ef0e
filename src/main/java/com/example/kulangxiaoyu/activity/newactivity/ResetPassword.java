/*
 * Lets the user set a new password after a verification step, using the phone number and code from
 * the starting intent's "phone" and "auth" extras. Each of the two eye buttons toggles whether one
 * password field shows plain text, and a separate hidden flag tracks each field. The confirm
 * button checks the two entries and calls ServerApi.resetPasswordByCode. The reply arrives later
 * as an EventBus ListItemData with item index 27 and is handled in onEventMainThread. This screen
 * receives events only between onResume and onPause, because registration follows that part of the
 * lifecycle.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.ServerApi;

public class ResetPassword extends Activity implements  View.OnClickListener{
    private Button eyesUpButton,eyesDownButton,sureButton;
    private EditText passwordEdit, confirmPasswordEdit;
    private TextView cancelView;
    private String phone,authCode;
    /**
     * Both flags start true, so the first click on an eye button switches its field to plain text;
     * each click flips the flag and the button's selected state together, keeping them in step.
     */
    private boolean upPasswordHidden = true;
    private boolean downPasswordHidden =true;

    private void initViews(){
        eyesUpButton = (Button)findViewById(R.id.account_eyesUp);
        eyesDownButton = (Button)findViewById(R.id.account_eyesDown);
        sureButton = (Button)findViewById(R.id.sure);
        confirmPasswordEdit =(EditText)findViewById(R.id.comfirm);
        passwordEdit =(EditText)findViewById(R.id.password);
        cancelView =(TextView)findViewById(R.id.cancel);
        eyesDownButton.setOnClickListener(this);
        eyesUpButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
    //注册更改密码按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_eyesDown://确认密码的eye按钮
                if(downPasswordHidden){//是否展示密码开关
                    eyesDownButton.setSelected(true);
                    downPasswordHidden = false;
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod in the else branch masks them again.
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    eyesDownButton.setSelected(false);
                    downPasswordHidden = true;
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.account_eyesUp:
                if(upPasswordHidden){//是否展示密码开关
                    eyesUpButton.setSelected(true);
                    upPasswordHidden = false;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    eyesUpButton.setSelected(false);
                    upPasswordHidden = true;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.sure://提交新密码按钮
                // Both entries are trimmed before comparing, so leading and trailing spaces are
                // ignored and never sent; the length must be over 5, so "abc12" (5 characters) is
                // rejected and "abc123" is accepted.
                if(passwordEdit.getText().toString().trim().contentEquals(confirmPasswordEdit.getText().toString().trim())&&
                        passwordEdit.getText().toString().trim().length()>5&&confirmPasswordEdit.getText().toString().trim().length()>5){//确认两个密码输入是不是一致，长度是不是正确
                    // The call's outcome is not checked here; success or failure comes back
                    // through onEventMainThread as item 27.
                    ServerApi.resetPasswordByCode(phone,authCode,passwordEdit.getText().toString().trim());//发送重置密码的请求
                }else {
                    Toast.makeText(getApplicationContext(),getString(R.string.reset_password_toast),Toast.LENGTH_SHORT).show();//提示
                }
                break;
            case R.id.cancel:
                // There is no break here, but default only breaks, so closing the screen is all
                // that happens.
                finish();//关闭当前activity
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        ActivityCollector.AddActivity(this);//将当前activity加入集合
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so without the extras phone and authCode
        // stay null and are passed that way to the reset request.
        if(intent !=null){
            //获取intent中的信息
            phone=intent.getStringExtra("phone");
            authCode=intent.getStringExtra("auth");
        }
        initViews();//初始化控件
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除当前activity
        super.onDestroy();
    }
    //接受event消息，消息携带的信息在data里
    public void onEventMainThread(final ListItemData data){
        Gson gson = new Gson();
        // Only item index 27 is handled; groupIndex 0 means failure and 1 means success, and any
        // other group is ignored. Both cases parse data.text as JSON into InfoBean and show its
        // errDesc text.
        if(data.itemIndex==27) {//判断消息是否是27号
            switch (data.groupIndex) {
                case 0://失败时接受的消息
                    final InfoBean bean = gson.fromJson(data.text, InfoBean.class);//解析消息
                    Toast.makeText(getApplicationContext(),bean.errDesc,Toast.LENGTH_SHORT).show();
                    break;
                case 1://成功时接受的消息
                    final InfoBean bean2 = gson.fromJson(data.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(),bean2.errDesc,Toast.LENGTH_SHORT).show();
                    // The login screen is opened without finishing this one, so this screen stays
                    // on the back stack.
                    startActivity(new Intent(getApplicationContext(),AccountsLogin.class));//转到账户登录Activity
                    break;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering pairs with registering in onResume, so events that arrive while this
        // screen is paused are not delivered to it.
        EventBus.getDefault().unregister(this);//取消register
    }
    @Override
    public void onResume() {
        EventBus.getDefault().register(this);//register，生命周期不同对应着不同的回调函数
        super.onResume();
    }
}
