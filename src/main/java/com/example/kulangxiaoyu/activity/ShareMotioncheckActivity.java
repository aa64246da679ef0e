/*
 * Shows speed, radian and force values from the launching intent, together with a level text and
 * two derived figures, and shares them through OnekeyShare. onCreate binds views and listeners in
 * initViews, reads the extras, and then calls refreshStats, so the views exist before the numbers
 * are written. The content tabs switch between the stats view and an image of the application's
 * cachedBitmap. shareUiSelected remembers which one is showing so that shareToPlatform sends that
 * view. Choosing a platform button unchecks it and opens the share screen for that platform; the
 * back arrow finishes the activity.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.StoragePaths;

public class ShareMotioncheckActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CircleImageView avatarImage; //头像
    private ImageView shareImage;
    private RadioButton weixinRadio, momentsRadio, qqRadio, qzoneRadio;
    private MyApplication app;
    private View shareContentView;
    private TextView speedText, shareLevelText, speedTitleText, radianText, forceText, rateText, distanceText;
    private int speed, radian, force;
    private RadioGroup contentRadioGroup;
    RadioGroup shareRadio;
    private ImageButton backButton;
    private LinearLayout shareUiLayout;
    private ImageView shareIcon;
    private boolean shareUiSelected = false;


    /**
     * Selecting the share-UI tab hides the stats view, shows shareUiLayout and reloads
     * app.cachedBitmap into it each time. Any other tab restores the stats view.
     */
    RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_shareui) {
                shareUiSelected = true;
                shareContentView.setVisibility(View.GONE);
                shareUiLayout.setVisibility(View.VISIBLE);
                shareImage.setImageBitmap(app.cachedBitmap);
            } else {
                shareUiSelected = false;
                shareContentView.setVisibility(View.VISIBLE);
                shareUiLayout.setVisibility(View.GONE);

            }

        }
    };

    private void refreshStats() {
        speedText.setText(Integer.toString(speed));
        speedTitleText.setText(Integer.toString(speed));
        // The level text covers speeds above 0 up to 400 in three bands. Zero, negative values and
        // anything over 400 leave the layout's text untouched.
        if (speed <= 100 && speed > 0) {
            shareLevelText.setText(R.string.sharedialog100);
        } else if (100 < speed && speed <= 200) {
            shareLevelText.setText(R.string.sharedialog200);
        } else if (200 < speed && speed <= 400) {
            shareLevelText.setText(R.string.sharedialog300);
        }
        radianText.setText(Integer.toString(radian));
        forceText.setText(Integer.toString(force));
        // Integer arithmetic, multiplying before dividing: speed 175 gives 175*800/350 = 400, and
        // speed 100 gives 80000/350 = 228.
        int distance = speed * 800 / 350;

        distanceText.setText(Integer.toString(distance));
        // The rate is skipped for radian 0 to avoid dividing by zero. Force 30 with radian 60
        // gives 30*200/60 = 100.
        if (radian != 0) {

            rateText.setText(Integer.toString(force * 200 / radian));

        }

    }

    /**
     * Shares the view that is currently showing, as chosen through tabListener, with the app title
     * and share text taken from resources.
     */
    private void shareToPlatform(String p) {

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用

        oks.setTitle(getString(R.string.app_name_yinyo));
        /**
         * 分享图片
         */
        oks.setViewToShare(shareUiSelected ? shareUiLayout : shareContentView);

        /**
         * text是分享文本，所有平台都需要这个字段
         */
        oks.setText(getString(R.string.share_settext));  //分享文字

        // 启动分享GUI
        oks.setPlatform(p);
        oks.show(getApplicationContext());

    }

    private void initViews() {
        shareUiLayout = (LinearLayout) findViewById(R.id.ll_shareui);
        speedTitleText = (TextView) findViewById(R.id.tv_huipaisudu1);
        shareContentView = findViewById(R.id.ll_share);
        contentRadioGroup = (RadioGroup) findViewById(R.id.rg_share);
        // The default tab is checked before tabListener is attached below, so this check does not
        // run the listener. The starting visibility of both views comes from the layout.
        contentRadioGroup.check(R.id.rb_sharecontent);
        shareImage = (ImageView) findViewById(R.id.im_share);
        backButton = (ImageButton) findViewById(R.id.backarrow);

        qzoneRadio = (RadioButton) findViewById(R.id.rb_qzone);
        qqRadio = (RadioButton) findViewById(R.id.rb_qq);
        weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
        momentsRadio = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
        shareRadio = (RadioGroup) findViewById(R.id.share_radio);
        shareLevelText = (TextView) findViewById(R.id.tv_share);
        speedText = (TextView) findViewById(R.id.tv_huipaisudu);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        radianText = (TextView) findViewById(R.id.textView5);
        forceText = (TextView) findViewById(R.id.textView6);
        distanceText = (TextView) findViewById(R.id.textView7);
        rateText = (TextView) findViewById(R.id.textView9);
        avatarImage = (CircleImageView) findViewById(R.id.touxiang);
        // The avatar is decoded from StoragePaths.myImgPath only when that file exists; otherwise
        // the layout image stays.
        if (new File(StoragePaths.myImgPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.myImgPath);
            avatarImage.setImageBitmap(bitmap);
        }

        shareRadio.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        contentRadioGroup.setOnCheckedChangeListener(tabListener);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // At most one of these ids can match. Each branch unchecks its button and then shares to
        // the matching platform.
        if (checkedId == R.id.rb_qq) {
            qqRadio.setChecked(false);
            shareToPlatform(QQ.NAME);
        }
        if (checkedId == R.id.rb_qzone) {
            qzoneRadio.setChecked(false);
            shareToPlatform(QZone.NAME);
        }
        if (checkedId == R.id.rb_weixin) {
            weixinRadio.setChecked(false);
            shareToPlatform(Wechat.NAME);
        }
        if (checkedId == R.id.rb_pengyouquanshare) {
            momentsRadio.setChecked(false);
            shareToPlatform(WechatMoments.NAME);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backarrow) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharemotioncheck);
        app = (MyApplication) getApplication();
        initViews();
        Intent i = getIntent();
        speed = i.getIntExtra("speed", 0);
        // Missing Radian and Force extras default to 1, while speed defaults to 0, which falls
        // outside every level band.
        radian = i.getIntExtra("Radian", 1);
        force = i.getIntExtra("Force", 1);
        refreshStats();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired across the two lifecycle callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
