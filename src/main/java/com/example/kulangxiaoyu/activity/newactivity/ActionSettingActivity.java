/*
 * Lets the user choose a training type and a drill variant, set a numeric value with a seek bar,
 * and then open the real-time training screen. A looping Gallery of seven images drives the page:
 * each selection maps position modulo 7 to a type, sets the header text and rebuilds the type
 * wheel with that type's drill names. The wheel adapter copies its current row into typeIndex,
 * which getTrainCode and resolveTrainName read when training starts. The seek bar value is shown,
 * and sent, as 100 + 50 × progress. BLE broadcasts and onResume keep the shared
 * MainActivity.connected flag and the device button's look in step.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ActionSettingBean;
import com.example.kulangxiaoyu.views.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelTextAdapter;
import unnamed.BaseBleDevice;
import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.ListItemData;
import unnamed.ResourceUtil;
import unnamed.StoragePaths;
import unnamed.StatusBarUtil;
import de.greenrobot.event.EventBus;

/**
 * <h1>运动设置页面</h1>
 * 跳转至实时运动界面
 */
public class ActionSettingActivity extends Activity implements View.OnClickListener, BaseBleDevice.BroadcastListener {
    // 箭头返回按钮
    ImageButton backArrowButton;
    // 实时控制按钮
    ImageButton realTimeButton;
    // 运动模式push wheel
    WheelView typeWheel;
    /**
     * A progress p is shown and sent as 100 + 50·p; initViews starts it at 4, which is 300.
     */
    SeekBar seekBar;
    TextView progressText;
    TextView typeText;
    TextView startTrainText;

    /**
     * When checked, MyApplication.isAppRunning becomes false; onCreate sets it to true before this
     * listener is attached.
     */
    Switch slideSwitch;


    /**
     * Backed by ImageAdapter's virtually endless list, so positions run far past 7 and are always
     * reduced with % 7.
     */
    Gallery gallery;
    /**
     * These three are refreshed on every gallery selection; when setupGallery calls
     * performItemClick, no selection has happened yet, so they still hold null and 0 there.
     */
    public View selectedView;
    public int selectedPosition;
    public long selectedId;


    public ImageAdapter imageAdapter = null;
    /**
     * The adapter position that getView draws enlarged; it must equal a real position, which is
     * why setupGallery sets it to the same 7000 as initialPosition.
     */
    public int selectedIndex = 0;
    /**
     * 7000 = 7 × 1000, so the start has remainder 0 (the first image) and leaves thousands of
     * items to scroll through on the left as well as the right.
     */
    private int initialPosition = 7000;
    /**
     * Cleared only by the first selection callback whose position has remainder 0, so that
     * callback does not rebuild the wheel onCreate already filled.
     */
    boolean firstSelection = true;

    // 滚轮 - 运动类型
    TypeWheelAdapter typeAdapter;
    /**
     * Only TypeWheelAdapter.setCurrentIndex writes this; it indexes the current wheel's items
     * array and is read when training starts.
     */
    int typeIndex;

    // 0 - 扣杀 ; 1 - 自由 ; 2 - 挑球 ; 3 - 高远 ; 4 - 平抽 ; 5 - 搓球 ; 6 - 发球
    int trainType = 0;

    /**
     * 显示已与设备连接
     */
    private void showConnected() {
        // The flag is static and shared with MainActivity, so onResume here and other screens see
        // the same state; clearing the animation stops the alpha animation that showDisconnected
        // starts.
        MainActivity.connected = true;
        realTimeButton.setBackgroundResource(R.drawable.device_controller_selector);
        realTimeButton.clearAnimation();
    }

    /**
     * Each call installs a fresh adapter over values and resets the wheel to row 0; callers pass
     * the item count as the visible-row count (2, 1 or 6), so every option shows at once.
     */
    private void setupTypeWheel(String[] values, int self_adaption) {
        typeWheel.setVisibleItems(self_adaption);
        typeWheel.setWheelBackground(R.drawable.wheel_val_types);
        typeWheel.setWheelForeground(R.drawable.wheel_val_types);
        typeAdapter = new TypeWheelAdapter(this, values);
        typeWheel.setViewAdapter(typeAdapter);
        typeWheel.setCurrentItem(0);
    }

    /**
     * 显示未与设备连接
     */
    private void showDisconnected() {
        // Marks the shared flag false and starts the R.anim.xiaoyualpha animation on the device
        // button until showConnected clears it.
        MainActivity.connected = false;
        realTimeButton.setBackgroundResource(R.drawable.device_controller);
        realTimeButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));
    }

    private void setupGallery() {
        // Both lists hold the same seven drawables in remainder order 0–6, so a selected item
        // differs from the others only in the size and alpha set by getView.
        List<Drawable> normalDrawable = new ArrayList<Drawable>();
        List<Drawable> selectedDrawable = new ArrayList<Drawable>();
        normalDrawable.add(getResources().getDrawable(R.drawable.kousha4));
        normalDrawable.add(getResources().getDrawable(R.drawable.ziyou4));
        normalDrawable.add(getResources().getDrawable(R.drawable.tiaoqiu4));
        normalDrawable.add(getResources().getDrawable(R.drawable.gaoyuan4));
        normalDrawable.add(getResources().getDrawable(R.drawable.pingchou4));
        normalDrawable.add(getResources().getDrawable(R.drawable.cuoqiu4));
        normalDrawable.add(getResources().getDrawable(R.drawable.faqiu4));

        selectedDrawable.add(getResources().getDrawable(R.drawable.kousha4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.ziyou4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.tiaoqiu4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.gaoyuan4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.pingchou4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.cuoqiu4));
        selectedDrawable.add(getResources().getDrawable(R.drawable.faqiu4));
        imageAdapter = new ImageAdapter(this, normalDrawable, selectedDrawable);
        gallery.setAdapter(imageAdapter);
        // Centres position 7000 (remainder 0). selectedIndex is given the same value on the next
        // line so that the first draw enlarges this item.
        gallery.setSelection(initialPosition);
        selectedIndex = 7000;
        gallery.performItemClick(selectedView, initialPosition, selectedId);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//选择监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedIndex is set before notifyDataSetChanged, so the redraw enlarges the new
                // item and shrinks the previous one.
                selectedView = view;
                selectedPosition = position;
                selectedId = id;
                selectedIndex = position;
                String[] items;
                imageAdapter.notifyDataSetChanged();
                // Example: position 7003 gives 3 and 6997 gives 4, so scrolling either way cycles
                // through the same seven types.
                switch (position % 7) {
                    case 0:
                        // 扣杀
                        trainType = 0;
                        typeText.setText(getString(R.string.frag_sportmain_kill));
                        // The early return skips only the wheel rebuild; trainType and the header
                        // text are already set for this selection.
                        if (firstSelection) {
                            firstSelection = false;
                            return;
                        }
                        items = new String[]{getString(R.string.kousha_train0), getString(R.string.kousha_train1)};
                        setupTypeWheel(items, 2);
                        break;
                    case 1:
                        // 自由
                        trainType = 1;
                        typeText.setText(getString(R.string.free_train));
                        items = new String[]{getString(R.string.ziyou_train0)};
                        setupTypeWheel(items, 1);
                        break;
                    case 2:
                        // 挑球
                        trainType = 2;
                        typeText.setText(getString(R.string.frag_sportmain_lift));
                        items = new String[]{getString(R.string.tiaoqiu_train0), getString(R.string.tiaoqiu_train1),};
                        setupTypeWheel(items, 2);
                        break;
                    case 3:
                        // 高远
                        trainType = 3;
                        typeText.setText(getString(R.string.frag_sportmain_clear));
                        items = new String[]{getString(R.string.gaoyuan_train0), getString(R.string.gaoyuan_train1),};
                        setupTypeWheel(items, 2);
                        break;
                    case 4:
                        // 平抽
                        trainType = 4;
                        typeText.setText(getString(R.string.frag_sportmain_flat_drive));
                        items = new String[]{getString(R.string.pingchou_train0), getString(R.string.pingchou_train1),};
                        setupTypeWheel(items, 2);
                        break;
                    case 5:
                        // 搓球
                        trainType = 5;
                        typeText.setText(getString(R.string.frag_sportmain_chop));
                        items = new String[]{getString(R.string.cuoqiu_train0), getString(R.string.cuoqiu_train1),};
                        setupTypeWheel(items, 2);
                        break;
                    case 6:
                        // 发球
                        trainType = 6;
                        typeText.setText(getString(R.string.ItemAdapter_text5));
                        items = new String[]{getString(R.string.faqiu_train0), getString(R.string.faqiu_train1),
                                getString(R.string.faqiu_train2), getString(R.string.faqiu_train3),
                                getString(R.string.faqiu_train4), getString(R.string.faqiu_train5)};
                        // Six drill names with six visible rows, the largest wheel on this page.
                        setupTypeWheel(items, 6);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    // 初始化SeekBar
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The parameter is rewritten in place: 0 → 100 and 4 → 300. onClick repeats this
                // formula, so the two must change together.
                progress = progress * 50 + 100;
                progressText.setText(progress + "");
            }
        });
    }

    private void setupClickListeners() {
        backArrowButton.setOnClickListener(this);
        realTimeButton.setOnClickListener(this);
        startTrainText.setOnClickListener(this);
    }

    private void initViews() {
        // 渐图画廊
        gallery = (Gallery) findViewById(R.id.gallery);

        backArrowButton = (ImageButton) findViewById(R.id.imb_backarrow);
        realTimeButton = (ImageButton) findViewById(R.id.realTime_device);
        typeWheel = (WheelView) findViewById(R.id.wv_type);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The progress is set before setupSeekBar attaches its listener, so the matching "300"
        // (100 + 50 × 4) has to be written by hand below.
        seekBar.setProgress(4);
        progressText = (TextView) findViewById(R.id.progress);
        progressText.setText("300");
        typeText = (TextView) findViewById(R.id.tv_type);
        startTrainText = (TextView) findViewById(R.id.tv_starttrain);

        slideSwitch = (Switch) findViewById(R.id.slideSwitch);
        slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is inverted: checked means not running.
                MyApplication.isAppRunning = !isChecked;
            }
        });
    }

    // 滚轮 - 运动类型适配器
    class TypeWheelAdapter extends WheelTextAdapter {
        /**
         * The drill names for the type selected in the gallery; rows inflate types_holo_layout
         * with the text placed in type_name.
         */
        private String items[];

        protected TypeWheelAdapter(Context context, String[] items) {
            super(context, R.layout.types_holo_layout, 0);
            this.items = items;
            setItemTextResource(R.id.type_name);
        }

        @Override
        public int getItemsCount() {
            // The count always matches the array given by setupTypeWheel, so index values from the
            // wheel stay in range for getItemText.
            return items.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            return items[index];
        }

        @Override
        public void setCurrentIndex(int i) {
            // The outer typeIndex is updated before the base class acts, keeping it equal to the
            // wheel's current row.
            typeIndex = i;
            super.setCurrentIndex(i);
        }
    }

    private String resolveTrainName() {
        // typeIndex must lie within the current items array, otherwise the array access in
        // getItemText throws ArrayIndexOutOfBoundsException.
        String codeString = (String) typeAdapter.getItemText(typeIndex);
        String str = "";
        // The wheel text is compared with each training string resource in turn; the first match's
        // resource text is returned, and "" is returned when nothing matches.
        if (getString(R.string.kousha_train0).equals(codeString)) {
            str = getString(R.string.kousha_train0);
        } else if (getString(R.string.kousha_train1).equals(codeString)) {
            str = getString(R.string.kousha_train1);
        } else if (getString(R.string.kousha_train2).equals(codeString)) {
            str = getString(R.string.kousha_train2);
        } else if (getString(R.string.ziyou_train0).equals(codeString)) {
            str = getString(R.string.ziyou_train0);
        } else if (getString(R.string.tiaoqiu_train0).equals(codeString)) {
            str = getString(R.string.tiaoqiu_train0);
        } else if (getString(R.string.tiaoqiu_train1).equals(codeString)) {
            str = getString(R.string.tiaoqiu_train1);
        } else if (getString(R.string.gaoyuan_train0).equals(codeString)) {
            str = getString(R.string.gaoyuan_train0);
        } else if (getString(R.string.gaoyuan_train1).equals(codeString)) {
            str = getString(R.string.gaoyuan_train1);
        } else if (getString(R.string.pingchou_train0).equals(codeString)) {
            str = getString(R.string.pingchou_train0);
        } else if (getString(R.string.pingchou_train1).equals(codeString)) {
            str = getString(R.string.pingchou_train1);
        } else if (getString(R.string.cuoqiu_train0).equals(codeString)) {
            str = getString(R.string.cuoqiu_train0);
        } else if (getString(R.string.cuoqiu_train1).equals(codeString)) {
            str = getString(R.string.cuoqiu_train1);
        } else if (getString(R.string.faqiu_train0).equals(codeString)) {
            str = getString(R.string.faqiu_train0);
        } else if (getString(R.string.faqiu_train1).equals(codeString)) {
            str = getString(R.string.faqiu_train1);
        } else if (getString(R.string.faqiu_train2).equals(codeString)) {
            str = getString(R.string.faqiu_train2);
        } else if (getString(R.string.faqiu_train3).equals(codeString)) {
            str = getString(R.string.faqiu_train3);
        } else if (getString(R.string.faqiu_train4).equals(codeString)) {
            str = getString(R.string.faqiu_train4);
        } else if (getString(R.string.faqiu_train5).equals(codeString)) {
            str = getString(R.string.faqiu_train5);
        }
        return str;
    }

    private String getTrainCode() {
        // The same comparison chain, but it produces a numeric code string. Example: text equal to
        // gaoyuan_train1 gives "9" and faqiu_train3 gives "5"; unmatched text gives "".
        String str = (String) typeAdapter.getItemText(typeIndex);
        String codeString = "";
        // If two resources have identical text, the one earlier in this chain wins.
        if (getString(R.string.kousha_train0).equals(str)) {
            codeString = "12";
        } else if (getString(R.string.kousha_train1).equals(str)) {
            codeString = "13";
        } else if (getString(R.string.kousha_train2).equals(str)) {
            codeString = "14";
        } else if (getString(R.string.ziyou_train0).equals(str)) {
            codeString = "1";
        } else if (getString(R.string.tiaoqiu_train0).equals(str)) {
            codeString = "17";
        } else if (getString(R.string.tiaoqiu_train1).equals(str)) {
            codeString = "18";
        } else if (getString(R.string.gaoyuan_train0).equals(str)) {
            codeString = "8";
        } else if (getString(R.string.gaoyuan_train1).equals(str)) {
            codeString = "9";
        } else if (getString(R.string.pingchou_train0).equals(str)) {
            codeString = "10";
        } else if (getString(R.string.pingchou_train1).equals(str)) {
            codeString = "11";
        } else if (getString(R.string.cuoqiu_train0).equals(str)) {
            codeString = "15";
        } else if (getString(R.string.cuoqiu_train1).equals(str)) {
            codeString = "16";
        } else if (getString(R.string.faqiu_train0).equals(str)) {
            codeString = "2";
        } else if (getString(R.string.faqiu_train1).equals(str)) {
            codeString = "3";
        } else if (getString(R.string.faqiu_train2).equals(str)) {
            codeString = "4";
        } else if (getString(R.string.faqiu_train3).equals(str)) {
            codeString = "5";
        } else if (getString(R.string.faqiu_train4).equals(str)) {
            codeString = "6";
        } else if (getString(R.string.faqiu_train5).equals(str)) {
            codeString = "7";
        }
        return codeString;
    }

    @Override
    public void onBroadcast(Context context, Intent intent, String action, String extra) {
        // Branches on the intent's own action rather than the action argument. GATT connected
        // changes nothing; only services discovered marks the device connected, shows a toast and
        // calls setNotification with StoragePaths.codeStart, codeEnd and true.
        String bleAction = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(bleAction)) {
            // 连接
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(bleAction)) {// 断开连接
            showDisconnected();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(bleAction)) {
            showConnected();
            Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text1),
                    Toast.LENGTH_SHORT).show();
            // The sender may be absent; in that case the notification call is skipped, but the
            // connected state and toast still apply.
            if (MyApplication.getInstance().messageSender != null) {
                MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
            }
        }
    }// onBroadcast

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realTime_device:// 跳转设备控制
                ActivityNavigator.openDeviceController(this);
                break;
            case R.id.tv_starttrain:
                // 开始训练，随后关闭本页
                int seekBarValue = seekBar.getProgress();
                // Same mapping as the seek bar listener; for example, progress 4 sends 300.
                int mode = seekBarValue * 50 + 100;
                // getTrainCode runs three times, and each call rereads typeIndex, so the three
                // code arguments are equal.
                ActivityNavigator.openSportRealtime(this, "action", mode, 0, getTrainCode(), getTrainCode(), getTrainCode(), resolveTrainName(), "");
            // tv_starttrain has no break and falls into this case, so starting training also
            // closes this page.
            case R.id.imb_backarrow:// 返回按钮
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_setting);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        MyApplication.isAppRunning = true;
        String[] items = new String[]{getString(R.string.kousha_train0), getString(R.string.kousha_train1)};
        // initViews must run first because every setup call below uses the views it finds.
        // setupTypeWheel runs before setupGallery so that the first remainder-0 selection can keep
        // this two-item wheel.
        initViews();
        setupClickListeners();
        setupTypeWheel(items, 2);
        setupSeekBar();
        setupGallery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by EventBus on the main thread; only itemIndex 50 with groupIndex 1 is parsed, into
     * ActionSettingBean. Other indexes are ignored.
     */
    public void onEventMainThread(ListItemData itemdata) {
        Gson gson = new Gson();
        if (itemdata.itemIndex == 50) {
            switch (itemdata.groupIndex) {
                case 1:
                    ActionSettingBean bean = gson.fromJson(itemdata.text, ActionSettingBean.class);
                    List<ActionSettingBean.Data> mainID = bean.errDesc;
                    for (int i = 0; i < mainID.size(); i++) {
                        if ("1".equals(mainID.get(i).getMainID())) {

                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册蓝牙广播监听
        if (MyApplication.getInstance().messageSender != null) {
            // Re-registers this screen as the broadcast listener on every resume, so BLE events
            // reach onBroadcast while it is in front.
            MyApplication.getInstance().messageSender.setListener(ActionSettingActivity.this);
        }


        // The button is synced from the shared flag, because the connection may have changed while
        // another screen was showing.
        if (!MainActivity.connected) {
            // 显示未与设备连接
            showDisconnected();
        } else {
            showConnected();
        }
    }

    public class ImageAdapter extends BaseAdapter {
        public List<Drawable> normalDrawables = null;
        public List<Drawable> selectedDrawables = null;
        public Context context = null;

        public ImageAdapter(Context context, List<Drawable> normalDrawables, List<Drawable> selectedDrawables) {
            this.normalDrawables = normalDrawables;
            this.selectedDrawables = selectedDrawables;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The reported size is Integer.MAX_VALUE, so the Gallery never reaches an end; getView
            // maps any position onto the seven drawables with % 7.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return normalDrawables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its views are cached in a ViewHolder tag; recycled rows
            // reuse the cached views and skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.image_item_hl, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.image_rel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the item at selectedIndex gets 162 dp and alpha 250; every other item gets 94
            // dp and alpha 100. Size and alpha are set on every bind, so a recycled enlarged view
            // returns to small.
            if (selectedIndex == position) {
                viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(ActionSettingActivity.this, 162.0F), DensityUtil.dip2px(ActionSettingActivity.this, 162.0F)));
                viewHolder.image.setAlpha(250);
                viewHolder.image.setImageDrawable(selectedDrawables.get(position % 7));//设置图片
            } else {
                viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(ActionSettingActivity.this, 94.0F), DensityUtil.dip2px(ActionSettingActivity.this, 94.0F)));
                viewHolder.image.setAlpha(100);
                viewHolder.image.setImageDrawable(normalDrawables.get(position % 7));//设置图片
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            RelativeLayout imageContainer;
        }
    }
}
