/*
 * Shows the detail of one exchange order: the goods image and name from the intent, then the
 * receiver, address, price and state from the server. onCreate reads the extras, binds the views
 * and starts loadOrderDetail. The reply comes back as Handler messages. A what-1 message holds the
 * JSON, which is parsed into orderDetail before showOrderDetail fills the views. The whitchone
 * extra picks the title and whether the price is shown.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.OrderDetailBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.ServerApiImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.ResourceUtil;

/**
 * 商品详情页面
 */
public class ExchangeDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Read from intent extras in onCreate: orderId drives the request, while imageUrl and
     * goodsName are shown as given, without any server data.
     */
    private String orderId, imageUrl, goodsName;
    private OrderDetailBean orderDetail;
    /**
     * From the whitchone extra: 1 hides the price, 2 shows it, and the default 0 matches neither
     * case.
     */
    private int pageType;

    private ImageButton backButton, rightButton;
    private TextView provinceText, stateText, nameText, numberText, addressText, cityText;
    private Gson gson;
    private TextView titleText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView sweatText, sweatUnitText;

    /**
     * 初始化
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        titleText = (TextView) findViewById(R.id.tv_head);
        rightButton = (ImageButton) findViewById(R.id.ib_right);
        backButton.setOnClickListener(this);
        // The right title button is hidden because this screen has no action for it.
        rightButton.setVisibility(View.GONE);

        goodsImage = (ImageView) findViewById(R.id.activity_exchange_detail_iv_change);
        goodsNameText = (TextView) findViewById(R.id.activity_exchange_detail_tv_goods_name);
        sweatText = (TextView) findViewById(R.id.activity_exchange_detail_tv_sweat);
        sweatUnitText = (TextView) findViewById(R.id.activity_exchange_detail_tv_sweat_unit);
        nameText = (TextView) findViewById(R.id.activity_exchange_detail_tv_name);
        numberText = (TextView) findViewById(R.id.activity_exchange_detail_tv_number);
        provinceText = (TextView) findViewById(R.id.activity_exchange_detail_tv_province);
        cityText = (TextView) findViewById(R.id.activity_exchange_detail_tv_city);
        addressText = (TextView) findViewById(R.id.activity_exchange_detail_tv_address);
        stateText = (TextView) findViewById(R.id.activity_exchange_detail_tv_state);
    }

    /**
     * 显示订单信息
     */
    private void showOrderDetail() {
        ImageLoader.getInstance().displayImage(imageUrl, goodsImage);
        goodsNameText.setText(goodsName);
        // The price is filled even for page type 1, where the switch below then hides it.
        this.sweatText.setText(orderDetail.errDesc.Price);
        nameText.setText(orderDetail.errDesc.Name);
        numberText.setText(orderDetail.errDesc.Phone);

        if (orderDetail.errDesc.Address != null) {
            // Splits the address on the sheng text, then the rest on the shi text.
            // "P<sheng>C<shi>D" gives P, C and D, with the markers removed. Without a sheng or shi
            // marker the province or city is left blank. split treats them as regular expressions,
            // and a second marker stays in the detail.
            String addr[] = orderDetail.errDesc.Address.split(ResourceUtil.getString(getApplicationContext(), R.string.sheng), 2);
            String addr1[] = addr[addr.length - 1].split(ResourceUtil.getString(getApplicationContext(), R.string.shi), 2);
            provinceText.setText(addr.length > 1 ? addr[0] : "");
            cityText.setText(addr1.length > 1 ? addr1[0] : "");
            addressText.setText(addr1[addr1.length - 1]);
        }

        // Any page type other than 1 or 2, such as the default 0, leaves the title and price
        // visibility as the layout sets them.
        switch (pageType) {
            case 1:
                titleText.setText(getResources().getString(R.string.privce_detail));
                sweatText.setVisibility(View.GONE);
                sweatUnitText.setVisibility(View.GONE);
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.order_detail));
                sweatText.setVisibility(View.VISIBLE);
                sweatUnitText.setVisibility(View.VISIBLE);
                break;
        }
        String state = orderDetail.errDesc.State;
        // State codes "0" to "4" map to the strings state0 to state4; any other value, or null,
        // leaves the state text unchanged.
        if ("0".equals(state)) {
            stateText.setText(getResources().getString(R.string.state0));
        } else if ("1".equals(state)) {
            stateText.setText(getResources().getString(R.string.state1));
        } else if ("2".equals(state)) {
            stateText.setText(getResources().getString(R.string.state2));
        } else if ("3".equals(state)) {
            stateText.setText(getResources().getString(R.string.state3));
        } else if ("4".equals(state)) {
            stateText.setText(getResources().getString(R.string.state4));
        }
    }

    /**
     * 加载订单
     */
    private void loadOrderDetail() {
        gson = new Gson();
        final ServerApiImpl getOrdersHttp = new ServerApiImpl();
        // The Handler is created on the thread that calls loadOrderDetail, which is the main
        // thread when called from onCreate, so its messages run there and can update views.
        getOrdersHttp.getOrderDetail(orderId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1 carries data, the JSON in msg.obj; 0 and -1 show different
                // no-network toasts.
                switch (msg.what) {
                    case 0:// 连接超时
                        Toast.makeText(ExchangeDetailActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:// 商品信息
                        Logger.debug("======================", "收货信息=" + msg.obj.toString());
                        // orderDetail is assigned only here, so showOrderDetail runs only after a
                        // what-1 message has been parsed.
                        orderDetail = gson.fromJson(msg.obj.toString(), OrderDetailBean.class);
                        showOrderDetail();
                        break;
                    case -1:// 断网
                        Toast.makeText(ExchangeDetailActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        orderId = getIntent().getStringExtra("orderID");
        imageUrl = getIntent().getStringExtra("imgUrl");
        goodsName = getIntent().getStringExtra("name");
        pageType = getIntent().getIntExtra("whitchone", 0);
        initViews();
        loadOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow: // 返回
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library sees when this screen
        // starts and stops.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
