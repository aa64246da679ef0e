/*
 * Builds a shareable weekly training report card and shares a capture of it. The card is filled
 * from a WeekDataBean and a list of changes passed in the launching intent, plus a chart bitmap
 * cached on the application object. onCreate binds the views, sizes the card to the screen and
 * fills it. A radio choice in onCheckedChanged either hands flRoot to ShareUtil with a ShareSDK
 * platform name and closes the screen, or takes the in-app path: save a screenshot and start
 * CropImageActivity for result. onActivityResult ends that path by opening the post screen on
 * success, or resets the radio and the hidden views otherwise.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ResourceUtil;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 有关分组图表的分享
 *
 */
public class ShareTrainningReportActivity extends Activity implements
        RadioGroup.OnCheckedChangeListener {
    private ImageView chartImage;
    /**
     * Starts true; onActivityResult sets it false only while clearing the radio group, and
     * onCheckedChanged runs the in-app screenshot share only while it is true.
     */
    private boolean ignoreCheckChange = true;
    private RelativeLayout root;
    private int widthLayout;
    private int heightLayout;
    private View v2;
    private Context context;
    private ImageView backButton;
    private CircleImageView headView;
    private TextView daysText;
    private TextView changeText3;
    private ImageView imgUpDown1;
    private TextView changeText4;
    private String imgPath;
    /**
     * Set by saveShareImage to the written image; shareScreenshot reads its path only after a save
     * has returned true.
     */
    private File file;
    private String userName;
    private RelativeLayout rlLogo;
    /**
     * Week summary from the currentWeek extra; initData dereferences it without a null check, so
     * the launcher must supply it.
     */
    private WeekDataBean child;
    private ImageView ivScan;
    private RadioGroup shareRadio;
    private RadioGroup shareRadioNotChina;
    private FrameLayout flRoot;
    private TextView nameText;
    /**
     * Optional signed changes from the datachange extra; positions 0 to 3 map to the four change
     * indicators.
     */
    private List<Integer> datachange;
    private TextView changeText1;
    private TextView changeText2;
    private ImageView imgUpDown2;
    private ImageView imgUpDown3;
    private ImageView imgUpDown4;
    private TextView sportTimeText;
    private TextView maxSpeed;
    private TextView numberText;
    private TextView caloryText;

    /***
     *
     * 第一步:分享4个周模块
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck reports -1 when no button is left checked, so a reset never starts a share.
        if (checkedId == -1) {
            return;
        }
        // Every real selection is logged to analytics before dispatch, even when the in-app share
        // is skipped.
        MobclickAgent.onEvent(getApplicationContext(), "TrainingReportShare");
        switch (checkedId) {
            case R.id.rb_weixin:
                // 分享到微信
                shareViaPlatform(Wechat.NAME);
                break;
            case R.id.rb_pengyouquanshare:
                // 分享到朋友圈
                shareViaPlatform(WechatMoments.NAME);
                break;
            case R.id.rb_qq:
                // 分享到qq QQ.NAME
                shareViaQq(QQ.NAME);
                break;
            case R.id.rb_facebook:
                // 分享到facebook
                shareViaPlatform(Facebook.NAME);
                break;
            case R.id.rb_kulangshare:
                // 分享到小黄帽
                headView.setVisibility(View.INVISIBLE);
                if (ignoreCheckChange) {
                    shareScreenshot();
                }
                break;
            default:
                break;
        }
    }

    /***
     * 分享到QQ
     *
     * @param platformName
     */
    private void shareViaQq(String platformName) {
        rlLogo.setVisibility(View.VISIBLE);
        shareRadio.setVisibility(View.GONE);
        // Same steps as shareViaPlatform except that no title is set on the OnekeyShare.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        backButton.setVisibility(View.INVISIBLE);
        // The logo block and radio changes above are made before flRoot is passed, and the back
        // button is hidden only for the length of this call.
        ShareUtil.shareViewAsImage(context, platformName, oks, flRoot);
        backButton.setVisibility(View.VISIBLE);
        // The screen closes as soon as the share call returns.
        finish();
    }

    /***
     * 小黄帽分享 第一步
     */
    private void shareScreenshot() {
        // Hidden so the back arrow is not in the captured bitmap; it stays hidden while the crop
        // screen is open, and onActivityResult restores it.
        backButton.setVisibility(View.INVISIBLE);
        Bitmap b = ByteUtils.captureView(flRoot);
        // saveShareImage also sets file, which the next lines read.
        if (saveShareImage(b)) {
            backButton.setVisibility(View.INVISIBLE);
            ImageItem imageItem = new ImageItem();
            imageItem.sourcePath = file.getPath();
            imageItem.isSelected = true;
            // Adds the saved image, marked selected, to the application-wide selectedImages list.
            MyApplication.getInstance().selectedImages.add(imageItem);
            // Request code 1 is the one onActivityResult checks before going on to the post
            // screen.
            CropImageActivity.startForResult(this, file.getPath(), 1); // 去发帖
        } else {
            backButton.setVisibility(View.VISIBLE);
            ToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
        }
    }

    /***
     * 基于Platform的分享
     *
     * @param platformName
     */
    private void shareViaPlatform(String platformName) {
        rlLogo.setVisibility(View.VISIBLE);
        shareRadio.setVisibility(View.GONE);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("");
        backButton.setVisibility(View.INVISIBLE);
        ShareUtil.shareViewAsImage(context, platformName, oks, flRoot);
        backButton.setVisibility(View.VISIBLE);
        finish();
    }

    /***
     * 控件初始化
     */
    private void initViews() {
        // 对一个控件进行查找
        root = (RelativeLayout) findViewById(R.id.rl);
        backButton = (ImageView) findViewById(R.id.activity_share_changci_iv_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v2 = findViewById(R.id.activity_share_changci_view_line);
        chartImage = (ImageView) findViewById(R.id.activity_share_iv_chart);
        shareRadio = (RadioGroup) findViewById(R.id.share_radio);
        shareRadioNotChina = (RadioGroup) findViewById(R.id.share_radio_not_china);

        // isChina picks which of the two radio groups is visible; both get this activity as
        // listener.
        boolean isChina = MyApplication.getInstance().isChina;// 是否国内

        if (isChina) {
            shareRadio.setVisibility(View.VISIBLE);
            shareRadioNotChina.setVisibility(View.GONE);
        } else {
            shareRadio.setVisibility(View.GONE);
            shareRadioNotChina.setVisibility(View.VISIBLE);
        }

        shareRadio.setOnCheckedChangeListener(this);
        shareRadioNotChina.setOnCheckedChangeListener(this);

        flRoot = (FrameLayout) findViewById(R.id.fl_root);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // 大布局
        this.widthLayout = width;
        this.heightLayout = height;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The card root becomes a square whose side is the screen width less 20dp; with a 1080 px
        // screen and 20dp as 60 px that is 1020 x 1020.
        layoutParams.width = widthLayout - DensityUtil.dip2px(this, 20.0f);
        layoutParams.height = widthLayout - DensityUtil.dip2px(this, 20.0f);
        // The line view gets half the gap between screen height and width, plus 5dp: for 1080 x
        // 1920 and 5dp as 15 px, (1920 - 1080) / 2 + 15 = 435 px.
        v2.getLayoutParams().height = (heightLayout - widthLayout) / 2
                + DensityUtil.dip2px(this, 5.0f);

        headView = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
        nameText = (TextView) findViewById(R.id.activity_share_changci_tv_name);
        daysText = (TextView) findViewById(R.id.activity_share_changci_tv_time);
        sportTimeText = (TextView) findViewById(R.id.tv_sporttime);
        numberText = (TextView) findViewById(R.id.tv_num);
        caloryText = (TextView) findViewById(R.id.tv_deplete);
        maxSpeed = (TextView) findViewById(R.id.tv_maxspeed);

        imgUpDown1 = (ImageView) findViewById(R.id.up_or_down01);
        imgUpDown2 = (ImageView) findViewById(R.id.up_or_down02);
        imgUpDown3 = (ImageView) findViewById(R.id.up_or_down03);
        imgUpDown4 = (ImageView) findViewById(R.id.up_or_down04);
        changeText1 = (TextView) findViewById(R.id.tv_change01);
        changeText2 = (TextView) findViewById(R.id.tv_change02);
        changeText3 = (TextView) findViewById(R.id.tv_change03);
        changeText4 = (TextView) findViewById(R.id.tv_change04);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_trainning_report);
        context = getApplicationContext();
        Intent intent = getIntent();
        datachange = intent.getIntegerArrayListExtra("datachange");
        child = (WeekDataBean) intent.getSerializableExtra("currentWeek");
        // initViews must run before initData, which writes into the views it binds.
        initViews();
        initData();

    }

    /***
     * 初始化界面数据
     */
    private void initData() {
        // 基本信息
        imgPath = PrefsUtil.getString(context, "currentIcon");
        userName = PrefsUtil.getString(context, "currentUsername");
        // Avatar and name are each shown only when their preference is non-null.
        if (imgPath != null) {
            ImageLoader.getInstance().displayImage(imgPath, headView);
        }
        if (userName != null) {
            nameText.setText(userName + " " + ResourceUtil.getString(context, R.string.report_card));
        }
        // Replaces the 年 and 月 characters with slashes, so a duration of the form X年Y月Z shows as
        // X/Y/Z.
        daysText.setText(child.duration.replace("月", "/").replace("年", "/"));
        // 一级 图标
        sportTimeText.setText(DateUtils.formatDuration(child.weekSportTime * 60, true) + "");
        numberText.setText(child.totalNum + "");
        caloryText.setText(child.totalCalorie + "");
        maxSpeed.setText(child.weekMaxSpeed + "");

        // A null list shows no indicators; zero entries leave their indicator as laid out, and
        // positions past 3 match no case.
        if (datachange != null) {
            for (int i = 0; i < datachange.size(); i++) {
                int change = datachange.get(i);
                if (change != 0) {
                    showChangeIndicator(i, change);
                }
            }
        }

        MyApplication app = MyApplication.getInstance();
        if (app.cachedBitmap != null) {
            // Scaled 1.2 times wide and 1.1 times tall, so a 500 x 400 chart becomes 600 x 440.
            chartImage.setImageBitmap(zoomImage(app.cachedBitmap, 1.2f, 1.1f));
        }

        // Bound here rather than in initViews; the share paths use rlLogo, which onCreate has set
        // before any radio click can arrive.
        rlLogo = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
        ivScan = (ImageView) findViewById(R.id.activity_share_changci_iv_scan);

        // If encoding throws, the stack trace is printed and the scan image keeps its layout
        // content.
        try {
            Bitmap bitmap = encodeQrCode("http://www.shuttle.example", BarcodeFormat.QR_CODE);
            ivScan.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /***
     * 放大 图核 缩小图片
     *
     * @param currentBitmap
     * @param sx
     * @param sy
     */
    private Bitmap zoomImage(Bitmap currentBitmap, float sx, float sy) {
        float scale1 = sx;
        float scale2 = sy;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale1, scale2);
        Bitmap newBM = Bitmap.createBitmap(currentBitmap, 0, 0,
                currentBitmap.getWidth(), currentBitmap.getHeight(), matrix,
                true);
        return newBM;
    }

    /***
     * 显示涨跌幅
     *
     * @param index
     * @param change
     */

    @SuppressLint("ResourceAsColor")
    private void showChangeIndicator(int index, int change) {
        switch (index) {
            case 0:
                // The first slot formats change * 60 and parses the text back to a float, so
                // formatDuration must return numeric text here; its sign picks the arrow.
                float changeValue1 = Float
                        .parseFloat(DateUtils.formatDuration(change * 60, true));
                // Positive gives the up arrow and colour; otherwise the down arrow with the
                // magnitude, e.g. -3 shows 3.0.
                if (changeValue1 > 0) {
                    imgUpDown1.setBackgroundResource(R.drawable.img_up);
                    imgUpDown1.setVisibility(View.VISIBLE);
                    changeText1.setText(changeValue1 + "");
                    changeText1.setTextColor(getResources().getColor(R.color.up));
                } else {
                    imgUpDown1.setBackgroundResource(R.drawable.img_down);
                    imgUpDown1.setVisibility(View.VISIBLE);
                    changeText1.setText(Math.abs(changeValue1) + "");
                    changeText1.setTextColor(getResources().getColor(
                            R.color.down));
                }
                changeText1.setVisibility(View.VISIBLE);
                break;
            case 1:

                // Slots 1 to 3 show the integer itself: 7 gives the up arrow and 7, -3 the down
                // arrow and 3.
                if (change > 0) {
                    imgUpDown2.setBackgroundResource(R.drawable.img_up);
                    imgUpDown2.setVisibility(View.VISIBLE);
                    changeText2.setText("" + change);
                    changeText2.setTextColor(getResources().getColor(R.color.up));
                } else {
                    imgUpDown2.setBackgroundResource(R.drawable.img_down);
                    imgUpDown2.setVisibility(View.VISIBLE);
                    changeText2.setText("" + Math.abs(change));
                    changeText2.setTextColor(getResources().getColor(
                            R.color.down));
                }
                changeText2.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (change > 0) {
                    imgUpDown3.setBackgroundResource(R.drawable.img_up);
                    imgUpDown3.setVisibility(View.VISIBLE);
                    changeText3.setText("" + change);
                    changeText3.setTextColor(getResources().getColor(R.color.up));
                } else {
                    imgUpDown3.setBackgroundResource(R.drawable.img_down);
                    imgUpDown3.setVisibility(View.VISIBLE);
                    changeText3.setText("" + Math.abs(change));
                    changeText3.setTextColor(getResources().getColor(
                            R.color.down));
                }
                changeText3.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (change > 0) {
                    imgUpDown4.setBackgroundResource(R.drawable.img_up);
                    imgUpDown4.setVisibility(View.VISIBLE);
                    changeText4.setText("" + change);
                    changeText4.setTextColor(getResources().getColor(R.color.up));
                } else {
                    imgUpDown4.setBackgroundResource(R.drawable.img_down);
                    imgUpDown4.setVisibility(View.VISIBLE);
                    changeText4.setText("" + Math.abs(change));
                    changeText4.setTextColor(getResources().getColor(
                            R.color.down));
                }
                changeText4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 生成二维码要编码的
     *
     * @throws WriterException
     */
    public Bitmap encodeQrCode(String str, BarcodeFormat matrixScanCode)
            throws WriterException {
        Bitmap mBitmap = null;
        String contents = str;
        int img_width = 400;
        int img_height = 400;
        QRCodeWriter qrCodeWriter;
        qrCodeWriter = new QRCodeWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        // UTF-8 hint so non-ASCII contents are encoded as UTF-8.
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix mMatrix = null;
        mMatrix = qrCodeWriter.encode(contents, matrixScanCode, img_width,
                img_height, hst);
        int mWidth = mMatrix.getWidth();
        int mHeight = mMatrix.getHeight();
        // pixels starts all zero, which is fully transparent in ARGB, so only set modules become
        // opaque black and the rest stay transparent.
        int[] pixels = new int[mWidth * mHeight];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                if (mMatrix.get(x, y)) {
                    // Row-major index: module (x, y) lands at y * mWidth + x.
                    pixels[y * mWidth + x] = 0xff000000;
                }
            }
        }
        mBitmap = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.ARGB_8888);
        mBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        return mBitmap;
    }

    /**
     * @category 存图到本地文件
     * @param bit
     */
    public boolean saveShareImage(Bitmap bit) {
        if (bit == null) {
            return false;
        }
        boolean result = false;
        // Writes only when external storage is mounted; otherwise returns false and file keeps its
        // previous value.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory()
                    + "/myimage/", "share.jpg");
            // Every save targets the same fixed file; an existing one is deleted first, otherwise
            // the folder is created so the stream can open the path.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Encoded as PNG, for which the quality value 90 has no effect.
                bit.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                // result becomes true only when compress and flush finish without an IOException;
                // the stream is closed either way.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ByteUtils.closeQuietly(out);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.w("====requestCode===============" + requestCode
                + "======resultCode============" + resultCode);
        // Only a successful return from request code 1 goes on: the share is reported, the post
        // screen opens with CANSHARE false, and this screen closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ShareUtil.reportShare();

            Intent i = new Intent(this, PostActivity0608.class);
            i.putExtra("CANSHARE", false);
            startActivity(i);
            finish();
        } else {
            // clearCheck fires onCheckedChanged, so the flag is false during the call and restored
            // right after.
            ignoreCheckChange = false;
            shareRadio.clearCheck();
            ignoreCheckChange = true;
            backButton.setVisibility(View.VISIBLE);
            headView.setVisibility(View.VISIBLE);
        }
    }
}
