/*
 * Runs the settings screen. Four lists open profile, training plan, account, guide, FAQ, about,
 * invite and feedback pages, and the third list sends device commands. For cache clearing and
 * reset, a list click stores pendingOperation and opens the popup from showDialog. The popup's
 * sure button calls back into onClick, which builds a 20-byte status packet in sendStatusCommand
 * and writes it through app.messageSender in sendPacket. onResume registers this activity as the
 * sender's listener, and device replies then arrive in onBroadcast: a verified echo of the command
 * dismisses the popup and clears break-point state. The share radio group shares through ShareSDK,
 * and the exit button logs out and restarts the process.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountController;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.pageactivity.AnzhuangActivity;
import com.example.kulangxiaoyu.pageactivity.RumenActivity;
import com.example.kulangxiaoyu.views.ListViewInScrollView;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.aa;

import org.json.JSONException;

import unnamed.BaseBleDevice;
import unnamed.HardwareBinding;
import unnamed.PhotoFileUtils;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;
import unnamed.ResourceUtil;
import unnamed.ShareUtil;
import unnamed.StatusBarUtil;
import unnamed.ByteUtils;
import unnamed.SettingsAdapter;

/**
 * Acts as the click listener for its own views, the checked-change listener for the share radio
 * group, and the broadcast listener that app.messageSender calls in onBroadcast.
 */
public class SettingActivity2 extends Activity implements OnClickListener, OnCheckedChangeListener, BaseBleDevice.BroadcastListener {
    private MyApplication app;
    private ListViewInScrollView listView1;
    private ListViewInScrollView listView2;
    private ListViewInScrollView listView3;
    private ListViewInScrollView listView4;
    private TextView titleTextView;
    private Button exitBtn;
    private ImageView backarrow;
    private IWXAPI wxApi;
    /**
     * Created once by showDialog and reused for every popup. goBack and the 0x04/0x05 replies in
     * onBroadcast dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Both point into the view inflated by the latest showDialog call. They are reassigned on
     * every call.
     */
    private EditText devicenameEditText;
    private View myprogressbar;

    // 选择分享平台
    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        // The stored username is prefixed to the title for the two WeChat targets. The QQ targets
        // get an empty title and a shared QQ text.
        String signaturebefore = PrefsUtil.getString(this, "currentUsername");
        switch (checkedId) {
            case R.id.rb_weixin:
                // 微信
                shareToPlatform(Wechat.NAME, signaturebefore + "  "
                        + ResourceUtil.getString(SettingActivity2.this, R.string.share_app_wx_title), ResourceUtil.getString(SettingActivity2.this,
                        R.string.share_app_wx_content));
                break;
            case R.id.rb_pengyouquanshare:
                // 朋友圈
                shareToPlatform(WechatMoments.NAME, signaturebefore + "  "
                        + ResourceUtil.getString(SettingActivity2.this, R.string.share_app_wx_title), ResourceUtil.getString(SettingActivity2.this,
                        R.string.share_app_wx_content));
                break;
            case R.id.rb_qq:
                // qq hao you
                shareToPlatform(QQ.NAME, "", ResourceUtil.getString(SettingActivity2.this, R.string.share_app_qq));

                break;
            case R.id.rb_qzone:
                // qq kongjian
                shareToPlatform(QZone.NAME, "", ResourceUtil.getString(SettingActivity2.this, R.string.share_app_qq));
                break;
            default:
                break;
        }
        // The share overlay is hidden after any checked change, including ids that match no
        // platform.
        viewss.setVisibility(View.GONE);
    }

    /**
     * @param platform 分享平台名称
     */
    private void shareToPlatform(String platform, String title, String text) {
        // Builds a one-key share with a fixed logo image and the given title and text, limited to
        // the one platform passed in, and shows it. ShareUtil.reportShare runs as soon as show
        // returns.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl("http://appserv.vendor.example/images/logo.png");

        oks.setTitle(title);
        oks.setText(text);
        oks.setSilent(false);
        oks.setPlatform(platform);
        oks.show(SettingActivity2.this);
        ShareUtil.reportShare();
    }

    /**
     * When gong is true the title and the name field are shown and the content text is hidden.
     * Otherwise the name field is hidden and the content is shown. An empty textView1 leaves the
     * layout's own title in place. The popup is created only on the first call and reused after
     * that, with this call's view.
     */
    private void showDialog(String textView1, String textView2, boolean gong) {
        // A fresh view is inflated on every call, so findViewById and the listeners below always
        // bind to this call's view and not to an earlier popup's.
        final View view = View.inflate(this, R.layout.popupwindow_dialog, null);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        view.startAnimation(animation);
        myprogressbar = view.findViewById(R.id.myProgressBar1);
        devicenameEditText = (EditText) view.findViewById(R.id.et_devicename);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentTextview = (TextView) view.findViewById(R.id.tv_content);
        if (gong == true) {
            textView.setText(textView1);
            contentTextview.setVisibility(View.GONE);
        } else {
            devicenameEditText.setVisibility(View.GONE);
            // 内容
            if (textView1.isEmpty() != true) {
                textView.setText(textView1);// 标题
            }
            contentTextview.setText(textView2);// 说明
        }
        Button sureBtn = (Button) view.findViewById(R.id.bt_sure);
        Button nexttimeBtn = (Button) view.findViewById(R.id.bt_nexttime);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        // The interceptor returns false, so touches are never consumed here and reach the popup's
        // views as usual.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Giving the focusable popup a non-null background lets it receive outside touches and the
        // back key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow的位置
        popupWindow.showAtLocation(textView, Gravity.START, 0, 0);
        // The sure button goes to this activity's onClick, whose second switch sends the
        // pendingOperation command. The cancel button only fades and dismisses the popup through
        // goBack.
        sureBtn.setOnClickListener(this);
        nexttimeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack(view);
            }
        });

    }

    /**
     * Set by listView3 to 4 for cache clear or 5 for reset, and read in onClick only when bt_sure
     * is clicked. It is never cleared, so it starts at 0 (no command), and a later sure click
     * resends the last chosen command.
     */
    protected int pendingOperation;
    /**
     * Overlay view hidden at startup, on its own click, and after a share platform is picked.
     */
    private View viewss;

    private void initViews() {
        // 返回键
        backarrow = (ImageView) findViewById(R.id.ib_backarrow);
        backarrow.setOnClickListener(this);
        // 标题
        titleTextView = (TextView) findViewById(R.id.tv_head);
        titleTextView.setText(ResourceUtil.getString(this, R.string.setting));
        listView1 = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview1);
        listView2 = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview2);
        listView3 = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview3);
        listView4 = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview4);
        listView1.setAdapter(new SettingsAdapter(this, 1));
        listView2.setAdapter(new SettingsAdapter(this, 2));
        listView3.setAdapter(new SettingsAdapter(this, 3));
        listView4.setAdapter(new SettingsAdapter(this, 4));
        exitBtn = (Button) findViewById(R.id.activity_setting2_btn_exit);
        exitBtn.setOnClickListener(this);
        listView1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 个人信息
                        Intent intent = new Intent(SettingActivity2.this, PersonaldataActivity.class);
                        startActivity(intent);
                        // The intent used to open the personal data screen is also set as this
                        // activity's result with code 102. The caller receives it when this
                        // activity finishes.
                        setResult(102, intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(SettingActivity2.this, TrainSplanActivity.class);
                        startActivity(intent1);
                        MobclickAgent.onEvent(getApplicationContext(), "WeeklySportPlan");
                        break;
                    case 2:
                        Intent intent3 = new Intent(SettingActivity2.this, AccountController.class);
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }

            }
        });
        listView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(SettingActivity2.this, RumenActivity.class);
                        startActivity(intent1);
                        MobclickAgent.onEvent(getApplicationContext(), "QuickStart");
                        break;
                    case 1:
                        Intent intent2 = new Intent(SettingActivity2.this, AnzhuangActivity.class);
                        startActivity(intent2);
                        MobclickAgent.onEvent(getApplicationContext(), "Installation");
                        break;
                    case 2:
                        Intent intent5 = new Intent(SettingActivity2.this, DataWebActivity.class);
                        // 问题解答
                        intent5.putExtra("url", "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=YOUR_MID&idx=1&sn=YOUR_SN&scene=18#wechat_redirect");
                        intent5.putExtra("title", getString(R.string.question));
                        intent5.putExtra("sign", "question");
                        startActivity(intent5);
                        MobclickAgent.onEvent(getApplicationContext(), "FAQ");
                        break;

                    default:
                        break;
                }
            }
        });
        listView3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Only the confirm popup is shown here. Command 0x04 is sent later, when
                        // the user presses sure.
                        showDialog("", ResourceUtil.getString(getApplicationContext(), R.string.SettingActivity_clear), false);
                        pendingOperation = 4;
                        MobclickAgent.onEvent(getApplicationContext(), "CacheClear");
                        break;
                    case 1:
                        // For reset, unless codeVersion is "0003", the ff93 characteristic is read
                        // first. Its reply is handled in onBroadcast, which can show this same
                        // dialog again.
                        showDialog("", ResourceUtil.getString(getApplicationContext(), R.string.SettingActivity_REVERSE), false);
                        if (!StoragePaths.codeVersion.contentEquals("0003") && app.messageSender != null) {
                            app.messageSender.readCharacteristic("ff90", "ff93");
                        }
                        // Even without a connected sender the pending command is recorded.
                        // sendPacket then only shows a toast when sure is pressed.
                        pendingOperation = 5;
                        MobclickAgent.onEvent(getApplicationContext(), "Reset");
                        break;
                    default:
                        break;
                }
            }
        });

        listView4.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(SettingActivity2.this, DataWebActivity.class);
                        // The about page URL is chosen by region flag, checked in order: China,
                        // Indonesia, Russia. Any other region gets the same page as Indonesia.
                        if (MyApplication.getInstance().isChina) {
                            intent.putExtra("url", "http://www.vendor.example");
                        } else if (MyApplication.getInstance().isIndonesia) {
                            intent.putExtra("url", "http://www.vendor-global.example");
                        } else if (MyApplication.getInstance().isRussia) {
                            intent.putExtra("url", "http://www.distributor.example/smart-one.html");
                        } else {
                            intent.putExtra("url", "http://www.vendor-global.example");
                        }
                        intent.putExtra("sign", "coollang");
                        intent.putExtra("title", ResourceUtil.getString(getApplicationContext(), R.string.activity_help_liaojie));
                        startActivity(intent);
                        MobclickAgent.onEvent(getApplicationContext(), "AboutCoollang");
                        break;
                    case 1:
                        // In China, position 1 opens the invite page and position 2 opens
                        // feedback. Elsewhere, position 1 opens feedback and position 2 only logs
                        // the event.
                        if (app.isChina) {
                            showInvitePage();
                        } else {
                            Intent intent2 = new Intent(SettingActivity2.this, FeedBackActivity.class);;
                            startActivity(intent2);
                        }

                        MobclickAgent.onEvent(getApplicationContext(), "InstallationShare");
                        break;
                    case 2:
                        if (app.isChina) {
                            Intent intent3 = new Intent(SettingActivity2.this, FeedBackActivity.class);;
                            startActivity(intent3);
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "Feedback");
                        break;
                    case 3:
                        // After unbinding, control falls through into default, which ends the
                        // switch.
                        HardwareBinding.unbindHardware();
                    default:
                        break;
                }

            }
        });
        // The overlay starts hidden. Clicking it hides it again in onClick.
        viewss = findViewById(R.id.activity_setting2_view);
        viewss.setVisibility(View.GONE);
        viewss.setOnClickListener(this);

    }

    private void showInvitePage() {
        Intent intent = new Intent(this, DataWebActivity.class);
        intent.putExtra("url", "http://appserv.vendor.example/InviteController/showInvitePage");
        intent.putExtra("title", "邀请好友");
        intent.putExtra("sign", "邀请好友");
        startActivity(intent);
    }

    /**
     * 初始化微信
     */
    private void initWeChat() {
        // The WeChat API is created with the application context, so it does not hold a reference
        // to this activity, and the app id is registered on it right away.
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        // Status bar styling is applied right after the content view is set and before any view
        // lookups.
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        app = (MyApplication) getApplication();
        initWeChat();
        // initViews needs app to be set first, because the listView3 and listView4 handlers read
        // app.isChina and app.messageSender.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The listener is set again on every resume, so device broadcasts reach this screen after
        // returning from another one. If no sender exists, nothing is registered.
        if (app.messageSender != null) {
            app.messageSender.setListener(this);
        }
    }

    /**
     * Starts the welcome screen in a new task, then ends the current process. onKillProcess comes
     * before killProcess so the analytics agent can save its session while the process is still
     * alive.
     */
    public void restartApp() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        MobclickAgent.onKillProcess(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBroadcast(Context context, Intent intent, String versionSignal, String action) {
        // Two independent checks run on each broadcast: an action containing ff93 carries the
        // reset-readiness byte, and the ACTION_DATA_AVAILABLE intent carries command replies.
        if (action != null) {
            final byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            if (action.contains("ff93")) {
                // A first byte of 1 shows the reset confirmation again. Any other value writes
                // 0x01 to ff93, shows a toast and reads ff93 again after 3000 ms. For example,
                // reading 0 leads to a write, a read 3 s later returns 1, and the dialog appears.
                if (data[0] == 1) {
                    showDialog("", ResourceUtil.getString(getApplicationContext(), R.string.SettingActivity_REVERSE), false);

                } else {
                    if (app.messageSender != null) {
                        app.messageSender.writeCharacteristic("ff90", "ff93", new byte[]{(byte) 0x01});
                        Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.CheckMotionActivity_text2), Toast.LENGTH_LONG).show();
                    }
                    // The Handler is bound to the thread running onBroadcast. The delayed read
                    // checks messageSender again because the sender may be gone after 3 s.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (app.messageSender != null) {
                                app.messageSender.readCharacteristic("ff90", "ff93");
                            }
                        }
                    }, 3 * 1000);
                }
            }
        }
        final String action_shebei = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action_shebei)) {
            String characteristic = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            // Only notifications whose characteristic name contains codeVersion are parsed as
            // command replies.
            if (characteristic.contains(StoragePaths.codeVersion)) {
                byte[] bytesNotify = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                // A reply must start with the same three header bytes that sendStatusCommand
                // writes and pass ByteUtils.verifyChecksum. Byte 3 then echoes the status code
                // that was sent.
                if ((bytesNotify[0] == (byte) 0x5F) && (bytesNotify[1] == (byte) 0x60) && (bytesNotify[2] == (byte) 0xA5)) {
                    boolean flag = ByteUtils.verifyChecksum(bytesNotify);
                    if (flag) {
                        switch (bytesNotify[3]) {
                            // 0x04 confirms the cache clear and 0x05 confirms the reset. Both
                            // dismiss the popup and clear break-point state, and only reset also
                            // sets isFlagS on the application.
                            case 0x04:
                                popupWindow.dismiss();
                                PhotoFileUtils.clearBreakPointState(app);
                                Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.SettingActivity_clearing), Toast.LENGTH_SHORT).show();
                                break;
                            case 0x05:
                                popupWindow.dismiss();
                                PhotoFileUtils.clearBreakPointState(app);
                                Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.SettingActivity_REVERSEING), Toast.LENGTH_SHORT).show();
                                MyApplication.getInstance().isFlagS = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The packet goes to the codeDone characteristic of the codeReset service. Without a sender
     * the packet is dropped and only a toast is shown.
     */
    public void sendPacket(byte[] bytes) {
        if (app.messageSender != null) {
            app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, bytes);
        } else {
            Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.activity_setting2_view:
                viewss.setVisibility(View.GONE);
                break;
            case R.id.activity_setting2_btn_exit:
                // 清空保存的cookie
                new PreferencesCookieStore(getApplicationContext()).clear();
                finish();

                // Besides this screen, the application's current and previous activities are
                // finished, and previousActivity is cleared so the finished activity is not kept.
                if (app.getCurrentActivity() != null) {
                    app.getCurrentActivity().finish();
                }
                if (app.previousActivity != null) {
                    app.previousActivity.finish();
                    app.previousActivity = null;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Logout");
                // All failures from removing the push alias are printed and ignored, so the push
                // service is still disabled and the app restarted.
                try {
                    PushAgent.getInstance(getApplicationContext())
                            .removeAlias(MyApplication.deviceId, "KU");
                } catch (aa.e e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                PushAgent.getInstance(getApplicationContext()).disable();
                restartApp();
                break;
            default:
                break;
        }
        // 发送弹出框对应的待执行命令
        switch (v.getId() == R.id.bt_sure ? pendingOperation : 0) {
            case 4:
                sendStatusCommand((byte) 0x04);
                break;
            case 5:
                sendStatusCommand((byte) 0x05);

                break;
            default:
                break;
        }

    }

    /**
     * Builds a 20-byte packet: the three-byte header, the status code at index 3, zeros at indexes
     * 4–18, and a checksum at index 19. The checksum is taken over a 19-byte buffer holding the
     * same first four bytes and zeros, which matches bytes 0–18 of the packet. For example, 0x04
     * gives the header, 0x04, sixteen zeros and ByteUtils.checksum of the buffer.
     */
    private void sendStatusCommand(byte statusCode) {
        byte[] buffer = new byte[19];
        buffer[0] = (byte) 0x5F;
        buffer[1] = (byte) 0x60;
        buffer[2] = (byte) 0xA5;
        buffer[3] = statusCode;
        byte[] bytes1 = new byte[20];
        bytes1[0] = (byte) 0x5F;
        bytes1[1] = (byte) 0x60;
        bytes1[2] = (byte) 0xA5;
        bytes1[3] = statusCode;
        byte checksum = ByteUtils.checksum(buffer);
        bytes1[19] = checksum;
        sendPacket(bytes1);
    }

    /**
     * 弹出框淡出后关闭
     *
     * @param v
     */
    public void goBack(View v) {
        // The fade-out plays on the popup's view v, and dismiss waits for onAnimationEnd, so the
        // popup disappears only after the animation finishes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画播放完毕，退出
                popupWindow.dismiss();
            }
        });
        v.startAnimation(animation);
    }

}
