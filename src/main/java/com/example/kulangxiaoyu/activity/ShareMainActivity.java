/*
 * Builds a square exercise summary card from either the newest MainTable row or stored
 * preferences, then shares a picture of it. onCreate reads the jumpFlag extra and calls initViews,
 * which fills the string fields, writes them into the views, draws the invite QR code and sizes
 * the card from the screen. Choosing a button in the share RadioGroup sends control down one of
 * three paths: cropAndShare saves a PNG and opens CropImageActivity for a result, shareToPlatform
 * writes a JPEG and hands its path to OnekeyShare, and shareRootLayout passes rootLayout to
 * ShareUtil. The crop path continues in onActivityResult, while the other two finish the activity
 * straight away.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

import unnamed.DensityUtil;
import unnamed.ResourceUtil;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *大数据系统点击分享
 *
 */
public class ShareMainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    private TextView sessionReportText;// 回合数
    private CircleProgressView progressView;

    private FrameLayout rootLayout;

    /**
     * Order matters: chooseBallStyle picks entry 0, 1 or 2 from the two swing counts, and entry 3
     * when both counts are zero.
     */
    private int[] resultIds = new int[]{
            R.string.huipai_jingong,
            R.string.huipai_fangshou,
            R.string.huipai_gongshou1,
            R.string.huipai_unknown};

    private RadioGroup shareRadioGroup;
    private RelativeLayout contentLayout;
    private CircleImageView headImage;// 头像
    private TextView nameText;// 名字
    private TextView timeText;// 当前日
    private TextView actTimeText;// 运动时间
    private TextView countText;// 回合数
    private TextView rateText;// 速度
    private TextView ballStyleText;// 球的类型
    private TextView calorieText;// 卡路里
    private ImageView scanImage;// 扫描图片
    private RelativeLayout logoLayout;
    private int screenWidth, screenHeight;
    private ImageView returnImage;

    private String sportTimeInfo; //运动时间
    private String speedInfo; //最大速度
    private String timesInfo; //回合数
    /**
     * totalTimes and maxSpeed hold the bare values that highlightText looks for inside timesInfo
     * and speedInfo. percent must parse as a float for the progress view.
     */
    private String totalTimes ;
    private String maxSpeed ;
    private String ballStyle ;
    private String calories ;
    private String session ;
    private String percent ;
    private String date ;
    private String duration ;
    private String jumpFlag;
    /**
     * Styles only the first occurrence of highlight within text, giving it the fixed accent colour
     * and an absolute size of textSize in dp (the true flag). For example, with text "Label 12
     * unit" and highlight "12", characters 6 up to 8 get both spans. If the same characters appear
     * earlier in the label, that earlier run is the one styled.
     */
    private SpannableString highlightText(String highlight, String text, int textSize) {

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff6200"));
        spannableString.setSpan(foregroundColorSpan, text.indexOf(highlight), text.indexOf(highlight) + highlight.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new android.text.style.AbsoluteSizeSpan(textSize, true), text.indexOf(highlight),
                text.indexOf(highlight) + highlight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initViews() {
        logoLayout = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
        scanImage = (ImageView) findViewById(R.id.activity_share_changci_iv_scan);

        MyApplication myApplication = MyApplication.getInstance();
        // The QR code is drawn only when the application has a user config. If encoding throws
        // WriterException, the scan image keeps its layout content.
        if (myApplication.userConfig != null) {

            String InviteQrUrl = myApplication.userConfig.errDesc.InviteQrUrl;


            Bitmap qr = null;
            try {
                qr = createQrBitmap(InviteQrUrl, BarcodeFormat.QR_CODE);
                scanImage.setImageBitmap(qr);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // INVISIBLE keeps the logo's space in the layout. Both direct share paths make it visible
        // just before the screen is captured.
        logoLayout.setVisibility(View.INVISIBLE);

        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
        shareRadioGroup.setOnCheckedChangeListener(this);

        // 整体布局
        rootLayout = (FrameLayout) findViewById(R.id.fl_root); //FrameLayout
        contentLayout = (RelativeLayout) findViewById(R.id.rl);// RelativeLayout
        headImage = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);// 头像ImageView
        nameText = (TextView) findViewById(R.id.activity_share_changci_tv_name);// 名字TextView
        timeText = (TextView) findViewById(R.id.activity_share_changci_tv_time);// 当前日Text
        progressView = (CircleProgressView) findViewById(R.id.circleView);// 进度条ProgressView
        actTimeText = (TextView) findViewById(R.id.activity_share_main_tv_acttime);// 运动时间
        countText = (TextView) findViewById(R.id.activity_share_main_tv_count);// 回合数
        rateText = (TextView) findViewById(R.id.activity_share_main_tv_rate);// 速度
        ballStyleText = (TextView) findViewById(R.id.activity_share_main_tv_ball_style);// 球型
        calorieText = (TextView) findViewById(R.id.activity_share_main_tv_spend_calori);// 卡路里
        sessionReportText = (TextView) findViewById(R.id.activity_share_main_tv_session_report);//回合数
        // The "guide" entry builds the card from the newest MainTable row. Every other entry,
        // including a null jumpFlag, reads values saved in preferences.
        if(jumpFlag!=null&&jumpFlag.equalsIgnoreCase("guide")){
            MainTable lastXData = (MainTable) DataBaseUtils.selectLastItem(MainTable.class);
            // With no row, every figure is set to zero, the date is set to a dash placeholder, and
            // a no-data toast is shown.
            if ((lastXData == null)) {
                Logger.debug("======================","不存在本周临近数据=当天也没有数据");
                sportTimeInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.sport_time) + "0.0" + "h";
                duration = "0";
                speedInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_speed) + "0" + "km/h";
                timesInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.trainningreport_title02) + "0" + ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_unit);
                totalTimes = "0";
                maxSpeed ="0";
                ballStyle = "未知";
                calories ="0" + "Cal";
                session = "0";
                percent ="0";
                date= "----/--/--";
                showNoData();


            } else {
                // SportDuration is parsed as an integer, divided by 60 and rounded half-up to one
                // decimal: 90 gives 1.5, and 100 gives 1.666…, which becomes 1.7. A value that is
                // not integer text throws NumberFormatException here.
                int sportDuration = Integer.parseInt(lastXData.SportDuration);
                float sportltime = new BigDecimal((double) sportDuration / (double) 60).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                sportTimeInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.sport_time) + sportltime + "h";
                speedInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_speed) + lastXData.MaxSpeed + "km/h";
                timesInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.trainningreport_title02) + lastXData.TotalTimes
                        + ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_unit);
                totalTimes = lastXData.TotalTimes ;
                maxSpeed =lastXData.MaxSpeed;
                // SmashTimes and PickTimes must also be integer text. chooseBallStyle writes
                // ballStyle from them.
                chooseBallStyle(Integer.parseInt(lastXData.SmashTimes), Integer.parseInt(lastXData.PickTimes));
                calories =lastXData.CarolineTotal + "Cal";
                session = lastXData.Session;
                String percentData = PrefsUtil.getString(getApplicationContext(), "target_time");

                // A missing, empty or "0" target falls back to "1". The second check catches text
                // such as "0.0" that passes the first check but parses to zero, so the division
                // below never divides by zero.
                if (percentData == null || "".equalsIgnoreCase(percentData) || "0".equalsIgnoreCase(percentData)) {
                    percentData = "1";
                }
                if (Double.parseDouble(percentData) == 0) {
                    percentData = "1";
                }
                double a1 = Double.parseDouble(percentData);
                double b1 = sportltime;
                // This gives the percent of the target reached: 1.5 against a target of 2 gives
                // 75. It is stored as "75.0" because the rounded BigDecimal is turned back into a
                // double before toString.
                Double percent1 = (b1 / a1) * 100;

                percent = Double.toString(new BigDecimal(percent1).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue());
                date = lastXData.SportDate;
                duration = sportltime + lastXData.SportDuration;

            }

        }else{
            // Preference values are used as stored. The numbers default to "0", and ballStyle and
            // the date default to empty when absent.
            sportTimeInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.sport_time) + PrefsUtil.getString(ShareMainActivity.this, "sporttime", "0")
                    + "h";
            speedInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_speed)
                    + PrefsUtil.getString(ShareMainActivity.this, "maxspeed", "0") + "km/h";
            timesInfo = ResourceUtil.getString(ShareMainActivity.this,R.string.trainningreport_title02) + PrefsUtil.getString(ShareMainActivity.this, "totaltimes", "0")
                    + ResourceUtil.getString(ShareMainActivity.this,R.string.frag_sportmain_unit);
            totalTimes =  PrefsUtil.getString(ShareMainActivity.this, "totaltimes", "0");
            maxSpeed = PrefsUtil.getString(ShareMainActivity.this, "maxspeed", "0");
            ballStyle =PrefsUtil.getString(ShareMainActivity.this, "ballStyle", "");
            calories = PrefsUtil.getString(ShareMainActivity.this, "calori", "0") + "Cal";
            session = PrefsUtil.getString(ShareMainActivity.this, "sessionReport", "0");
            percent = PrefsUtil.getString(ShareMainActivity.this, "percent", "0");
            // Dashes in the stored day become slashes, so a-b-c shows as a/b/c.
            date = PrefsUtil.getString(ShareMainActivity.this, "currentDay", "").replace("-", "/");
            duration = PrefsUtil.getString(ShareMainActivity.this, "sporttime", "0");

        }



        timeText.setText(date);// 当前日时间
        actTimeText.setText(sportTimeInfo);// 运动时间
        // The bare count and speed are highlighted at size 22 inside their labelled strings.
        countText.setText(highlightText(totalTimes, timesInfo, 22));// 回合数

        rateText.setText(highlightText(maxSpeed, speedInfo, 22));// 最大速度
        ballStyleText.setText(ballStyle);// 球类型
        calorieText.setText(calories);// 卡路里
        sessionReportText.setText(ResourceUtil.getString(ShareMainActivity.this,R.string.changci_recorder_unit01)+session+ ResourceUtil.getString(ShareMainActivity.this,R.string.changci_recorder_unit));//回合数
        // percent must be float text here. Both branches supply it, for example "75.0" or the
        // stored default "0".
        progressView.setValueAnimated(Float.parseFloat(percent));
        ImageView iv_main = (ImageView) findViewById(R.id.acctivity_share_main_iv_main);
        View lineView = findViewById(R.id.activity_share_changci_view_line);
        returnImage = (ImageView) this.findViewById(R.id.activity_share_changci_iv_return);
        returnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The card is made square: screen width minus DensityUtil.dip2px(20) on both sides. On a
        // 1080×1920 screen where dip2px(20) is 60 and dip2px(5) is 15, the card is 1020×1020 and
        // the line view gets (1920−1080)/2 + 15 = 435 px. The params are changed in place before
        // the first layout pass.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = screenWidth - DensityUtil.dip2px(ShareMainActivity.this, 20);
        layoutParams.height = screenWidth - DensityUtil.dip2px(ShareMainActivity.this, 20);

        ViewGroup.LayoutParams linerLayoutParams = lineView.getLayoutParams();
        linerLayoutParams.height = (screenHeight - screenWidth) / 2 + DensityUtil.dip2px(ShareMainActivity.this, 5);
        String currentUsername = PrefsUtil.getString(this, "currentUsername", "");
        String currentIcon = PrefsUtil.getString(this, "currentIcon", "");
        // Without a stored icon URL, the avatar keeps its layout image. Otherwise ImageLoader
        // loads the URL into headImage.
        if (!TextUtils.isEmpty(currentIcon)) {


            ImageLoader.getInstance().displayImage(currentIcon, headImage);
        }
        nameText.setText(currentUsername + ResourceUtil.getString(ShareMainActivity.this,R.string.report_card));

    }

    /**
     * Picks a resultIds entry from the two counts, checked in order: both zero gives entry 3, no
     * smashes gives 1, no picks gives 0, more smashes than picks gives 0, smashes under half the
     * picks gives 1, and anything else gives 2. For example, 5 and 3 give entry 0, 2 and 5 give
     * entry 1 (2 < 2.5), and 3 and 5 give entry 2.
     */
    private void chooseBallStyle(int smashTimes, int pickTimes) {
        int resId;
        if (smashTimes + pickTimes == 0) {
            resId = resultIds[3];
        } else if (smashTimes == 0) {
            resId = resultIds[1];
        } else if (pickTimes == 0)

        {
            resId = resultIds[0];
        } else if (smashTimes > pickTimes)

        {
            resId = resultIds[0];
        } else if (smashTimes < 0.5 * pickTimes)

        {
            resId = resultIds[1];
        } else

        {
            resId = resultIds[2];
        }
        ballStyle = getString(resId);
    }

    /**
     * 弹出框提示没有数据
     */
    private void showNoData() {

        ToastUtils.show(getApplicationContext(),R.string.toast_no_data,Toast.LENGTH_SHORT);

    }

    /**
     * Writes a JPEG of rootLayout to StoragePaths.shareImgPath and opens the OnekeyShare screen
     * for platform p with that path. The logo is shown and the share buttons are hidden first, so
     * the capture includes the logo and QR code but not the buttons. The activity finishes on
     * every path: at once when the capture is null, or after the share screen or a failure toast
     * is shown.
     */
    private void shareToPlatform(String p) {

        logoLayout.setVisibility(View.VISIBLE);
        shareRadioGroup.setVisibility(View.GONE);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        File shareImg = new File(StoragePaths.shareImgPath);
        Logger.debug("======================", "1shareImg.exists()=" + shareImg.exists());
        // An old image is removed; when there is none, the parent folders are created instead, so
        // the stream below can open the path.
        if (shareImg.exists()) {
            shareImg.delete();
        } else {
            File parentDir = shareImg.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(shareImg);
            Logger.debug("======================", "out=" + out.toString());
            Bitmap bitmap = ByteUtils.captureView(rootLayout);
            // A null capture deletes the file that was just opened empty. The finally block still
            // closes the stream after this early return.
            if (bitmap == null) {
                shareImg.delete();
                ToastUtils.show(ShareMainActivity.this, R.string.share_fail, Toast.LENGTH_SHORT);
                finish();
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ByteUtils.closeQuietly(out);
        }
        Logger.debug("======================", "2shareImg.exists()=" + shareImg.exists());
        // A FileNotFoundException or IOException is only printed, so whether the file exists is
        // what decides between sharing and the failure toast.
        if (shareImg.exists()) {
            oks.setImagePath(StoragePaths.shareImgPath);
            oks.setPlatform(p);
            oks.show(getApplicationContext());

            // reportShare runs right after show returns.
            ShareUtil.reportShare();
        } else {
            ToastUtils.show(ShareMainActivity.this, R.string.share_fail, Toast.LENGTH_SHORT);
        }
        finish();
    }

    /**
     * Hands rootLayout to ShareUtil.shareViewAsImage with an empty title. The logo is shown and
     * the buttons are hidden, the return arrow is hidden only while that call runs, and then the
     * activity finishes.
     */
    private void shareRootLayout(String p) {
        logoLayout.setVisibility(View.VISIBLE);
        shareRadioGroup.setVisibility(View.GONE);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("");

        returnImage.setVisibility(View.INVISIBLE);
        ShareUtil.shareViewAsImage(this, p, oks, rootLayout);
        returnImage.setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * 截屏
     */
    private void cropAndShare() {
        // The return arrow and avatar are hidden before the capture. The arrow comes back either
        // way; the avatar only when saving fails.
        returnImage.setVisibility(View.INVISIBLE);
        // The new params take the current width and height, a top margin of 20 pixels and zero on
        // the other sides. They replace the avatar's params before the capture.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(headImage.getLayoutParams());
        rllp.setMargins(0, 20, 0, 0);
        headImage.setLayoutParams(rllp);
        headImage.setVisibility(View.INVISIBLE);

        // A null capture makes saveBitmapToSd return false, which leads to the failure branch.
        boolean isSave = saveBitmapToSd(ByteUtils.captureView(rootLayout));
        if (isSave) {
            returnImage.setVisibility(View.VISIBLE);

            // shareImageFile is read only after a true result, when saveBitmapToSd has just set
            // it. The image is added as selected to the application-wide selectedImages list, and
            // request code 1 is the code onActivityResult waits for.
            ImageItem imageItem = new ImageItem();
            imageItem.sourcePath = shareImageFile.getPath();
            imageItem.isSelected = true;
            MyApplication.getInstance().selectedImages.add(imageItem);
            CropImageActivity.startForResult(this, shareImageFile.getPath(), 1);//调转到另一个activity
        } else {

            returnImage.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);
            ToastUtils.show(ShareMainActivity.this, R.string.share_fail, Toast.LENGTH_SHORT);
        }

    }


    /**
     * Stays null until saveBitmapToSd runs with mounted external storage. It then points at
     * myimage/share.jpg on that storage.
     */
    private File shareImageFile;

    /**
     * Encodes content at a requested 400×400 with a UTF-8 character-set hint, then copies the
     * matrix into an ARGB pixel array. Set modules become opaque black; the rest stay 0, which is
     * fully transparent, because a new int array starts at zero. The bitmap takes the matrix's own
     * width and height.
     */
    public Bitmap createQrBitmap(String content, BarcodeFormat format) throws WriterException {

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = writer.encode(content, format, 400, 400, hst);

        int w = m.getWidth();
        int h = m.getHeight();
        int[] data = new int[w * h];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (m.get(x, y))
                    //black
                    data[y * w + x] = 0xff000000;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(data, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * Returns false for a null bitmap or unmounted storage. Otherwise it returns true only when the
     * image was written, and sets shareImageFile as a side effect.
     */
    public boolean saveBitmapToSd(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            shareImageFile = new File(Environment.getExternalStorageDirectory()
                    + "/myimage/", "share.jpg");

            // An existing file is deleted first; otherwise the parent folder is created.
            if (shareImageFile.exists()) {
                shareImageFile.delete();
            } else {
                File parentDir = shareImageFile.getParentFile();
                if (parentDir != null) {
                    parentDir.mkdirs();
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(shareImageFile);
                // PNG is lossless, so compress ignores the quality argument 90. A false result
                // from compress is returned as false after the stream is closed in finally.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                if (!written) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                ByteUtils.closeQuietly(fos);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop started by cropAndShare with request code 1 and an OK result goes on: the
        // share is reported, PostActivity0608 opens with CANSHARE set to false, and this activity
        // finishes. Any other result leaves this activity open, with the avatar still hidden by
        // cropAndShare.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ShareUtil.reportShare();
            //调转到另一个activity
            Intent intent = new Intent(this, PostActivity0608.class);
            intent.putExtra("CANSHARE",false);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);

        // jumpFlag has to be read before initViews, which branches on it.
        jumpFlag = getIntent().getStringExtra("jumpFlag");

        initViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The analytics event is logged on every check change, before the switch and even for ids
        // that match no case.
        MobclickAgent.onEvent(getApplicationContext(),"SportpageShare");

        switch (checkedId) {
            // The in-app entry goes through the crop screen, QQ goes through the saved-file path,
            // and both WeChat targets go through ShareUtil.
            case R.id.rb_kulangshare:
                cropAndShare();
                break;

            case R.id.rb_qq:

                shareToPlatform(QQ.NAME);
                break;


            case R.id.rb_weixin:

                shareRootLayout(Wechat.NAME);
                break;

            case R.id.rb_pengyouquanshare:

                shareRootLayout(WechatMoments.NAME);
                break;

            default:
                break;
        }

    }


    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
