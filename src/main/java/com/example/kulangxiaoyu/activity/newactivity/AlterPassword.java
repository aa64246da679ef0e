/*
 * Collects the old password, a new password and its confirmation, lets each field toggle between
 * hidden and plain text, and sends the change through ServerApi.changePassword. The server's
 * answer comes back as an EventBus ListItemData with itemIndex 32 and is handled in
 * onEventMainThread. Registration happens in onResume and removal in onPause, so answers are
 * received only while this screen is in front. ActivityCollector tracks the activity from onCreate
 * to onDestroy.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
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

import unnamed.ServerApi;
import unnamed.ListItemData;
import unnamed.Logger;
import de.greenrobot.event.EventBus;

public class AlterPassword extends Activity implements View.OnClickListener {

    private EditText passwordField;
    private EditText confirmField;
    private EditText oldPasswordField;
    private Button passwordEyeUp;
    private Button confirmEyeDown;
    private Button oldPasswordEye;
    private TextView saveButton;
    private TextView cancelButton;
    /**
     * While one of these flags is true, the next tap on its eye button reveals that field's text
     * and sets the flag to false; the tap after that hides the text again.
     */
    private boolean passwordVisible = true;
    private boolean confirmVisible = true;
    private boolean oldPasswordVisible = true;

    /**
     * All five buttons share this activity as their click listener, and onClick dispatches on the
     * view id.
     */
    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        //-------------------------观察密码--------------
        oldPasswordEye = (Button) findViewById(R.id.oldaccount_eyesUp);
        passwordEyeUp = (Button) findViewById(R.id.account_eyesUp);
        confirmEyeDown = (Button) findViewById(R.id.account_eyesDown);
        confirmField = (EditText) findViewById(R.id.comfirm);
        passwordField = (EditText) findViewById(R.id.password);
        oldPasswordField = (EditText) findViewById(R.id.oldpassword);
        saveButton = (TextView) findViewById(R.id.save);
        confirmEyeDown.setOnClickListener(this);
        passwordEyeUp.setOnClickListener(this);
        oldPasswordEye.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:

                // Each trimmed field needs more than five characters, so "12345" fails and
                // "123456" passes. If any field is too short, alter_password_auth is shown and
                // nothing is sent.
                if (passwordField.getText().toString().trim().length() > 5 && confirmField.getText().toString().trim().length() > 5 && oldPasswordField.getText().toString().trim().length() > 5) {

                    // Trimmed new and confirmation texts must match exactly, so " abc123 " and
                    // "abc123" count as equal. The request carries the old password and the
                    // confirmation text as the new one.
                    if (passwordField.getText().toString().trim().contentEquals(confirmField.getText().toString().trim())) {
                        ServerApi.changePassword(oldPasswordField.getText().toString().trim(), confirmField.getText().toString().trim());
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.alter_password_one), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.alter_password_auth), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.oldaccount_eyesUp:
                // Selected state on the button mirrors visibility, so its drawable can show an
                // open eye while the text is plain.
                if (oldPasswordVisible) {
                    oldPasswordEye.setSelected(true);

                    oldPasswordVisible = false;
                    // 显示密码
                    oldPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPasswordEye.setSelected(false);

                    oldPasswordVisible = true;
                    // 隐藏密码
                    oldPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            // The same toggle as the old-password field, applied to the new-password field.
            case R.id.account_eyesUp:
                if (passwordVisible) {
                    passwordEyeUp.setSelected(true);

                    passwordVisible = false;
                    // 显示密码
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEyeUp.setSelected(false);

                    passwordVisible = true;
                    // 隐藏密码
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            // The same toggle, applied to the confirmation field.
            case R.id.account_eyesDown:
                if (confirmVisible) {
                    confirmEyeDown.setSelected(true);

                    confirmVisible = false;
                    // 显示密码
                    confirmField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmEyeDown.setSelected(false);

                    confirmVisible = true;
                    // 隐藏密码
                    confirmField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }


    //----------------------生命周期---------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        initViews();
        // Paired with removeActivity in onDestroy, so the collector holds this activity only while
        // it exists.
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    public void onEventMainThread(ListItemData itemdata) {
        // Group 0 is treated as failure and group 1 as success. Both parse text as InfoBean and
        // show its errDesc; only success closes the screen. Any other group or item index is
        // ignored.
        if (itemdata.itemIndex == 32) {
            Gson gson = new Gson();
            switch (itemdata.groupIndex) {
                case 0:
                    Logger.debug("user0101", "请求失败:" + itemdata.text);
                    InfoBean errorbean = gson.fromJson(itemdata.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(), errorbean.errDesc, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Logger.debug("user0101", "请求成功" + itemdata.text);
                    InfoBean bean = gson.fromJson(itemdata.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(), bean.errDesc, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means results that arrive while the screen is paused are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Registering in onResume balances the unregister in onPause, so each resume registers
        // exactly once.
        EventBus.getDefault().register(this);
        super.onResume();
    }
}
