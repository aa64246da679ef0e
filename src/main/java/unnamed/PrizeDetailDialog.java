/*
 * Shows one prize from a PrizesBean list, chosen by index, and lets the user start an exchange for
 * it. initViews fills in the icon, sweat price, a three-digit stock counter, reference price,
 * name, up to two tags and the notes. When stock is zero or less it also marks the button selected
 * and relabels it as out of stock, and onClick reads that selected state as the out-of-stock flag.
 * On a click, errDesc.Score is compared with the price: a shortfall opens ExchangeSucceedDialog
 * with the missing amount. Otherwise this dialog closes and FirstExchangeActivity starts with the
 * score and the prize's icon, name, price and ID.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.FirstExchangeActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 奖品信息dialog
 */
public class PrizeDetailDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView;// 圖片
    private TextView sweatNeedView;// 汗滴
    private Button exchangeButton;// 兌換
    private TextView priceView;// 参考价
    private TextView prizeNameView;// 标题
    private TextView signMarkOneView;// 标签1
    private TextView signMarkTwoView;// 标签2
    private TextView remarkView;// 兑换须知
    private TextView have1View;
    private TextView have2View;
    private TextView have3View;
    private Context context;
    private PrizesBean prizes;// 数据
    /**
     * Position in prizes.errDesc.Prizes. Every lookup uses it, so it must be a valid index.
     */
    private int index;// 需要展示的奖品的下标

    public PrizeDetailDialog(Context context, int themeResId,
                             PrizesBean prizes, int index) {
        super(context, themeResId);
        this.context = context;
        this.prizes = prizes;
        this.index = index;
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        sweatNeedView = (TextView) findViewById(R.id.sweat_need);
        exchangeButton = (Button) findViewById(R.id.exc_btn);
        priceView = (TextView) findViewById(R.id.price_num);
        prizeNameView = (TextView) findViewById(R.id.prize_name);
        signMarkOneView = (TextView) findViewById(R.id.signMarkOne);
        signMarkTwoView = (TextView) findViewById(R.id.signMarkTwo);
        remarkView = (TextView) findViewById(R.id.prize_errdesc);
        have1View = (TextView) findViewById(R.id.have1);
        have2View = (TextView) findViewById(R.id.have2);
        have3View = (TextView) findViewById(R.id.have3);
        // With no prizes the views keep their layout contents, and only the click listener is
        // attached below.
        if (prizes != null) {
            ImageLoader.getInstance().displayImage(
                    prizes.errDesc.Prizes.get(index).Icon, iconView);
            sweatNeedView.setText(prizes.errDesc.Prizes.get(index).Price);
            String amount = prizes.errDesc.Prizes.get(index).Amount;
            // Stock is spread over three digit views, right-aligned with leading zeros: "7" shows
            // 0 0 7, and "45" shows 0 4 5.
            char[] amoun = amount.toCharArray();
            switch (amoun.length) {
                case 0:
                    have1View.setText("0");
                    have2View.setText("0");
                    have3View.setText("0");
                    break;
                case 1:
                    have1View.setText("0");
                    have2View.setText("0");
                    have3View.setText(String.valueOf(amoun[0]));
                    break;
                case 2:
                    have1View.setText("0");
                    have2View.setText(String.valueOf(amoun[0]));
                    have3View.setText(String.valueOf(amoun[1]));
                    break;
                case 3:
                    have1View.setText(String.valueOf(amoun[0]));
                    have2View.setText(String.valueOf(amoun[1]));
                    have3View.setText(String.valueOf(amoun[2]));
                    break;
                // Four or more digits match no case and leave the three views unchanged.
                default:
                    break;
            }


            // Amount must parse as an integer. Zero or negative stock selects the button, which
            // onClick treats as disabled, and relabels it.
            if (Integer.parseInt(amount) <= 0) {
                exchangeButton.setSelected(true);
                exchangeButton.setText("缺货");
            }
        }
        // Returns early with the listener set, so clicks still arrive, and onClick then ignores
        // them because prizes is null.
        if (prizes == null) {
            exchangeButton.setOnClickListener(this);
            return;
        }
        priceView.setText(prizes.errDesc.Prizes.get(index).GuidePrice);
        prizeNameView.setText(prizes.errDesc.Prizes.get(index).Name);
        // The first tag is shown only when it exists and is non-empty. Otherwise the tag view
        // stays as the layout defines it.
        if (prizes.errDesc.Prizes.get(index).Tags.length >= 1) {
            if (!prizes.errDesc.Prizes.get(index).Tags[0].isEmpty()) {
                signMarkOneView.setVisibility(View.VISIBLE);
                signMarkOneView
                        .setText(prizes.errDesc.Prizes.get(index).Tags[0]);
            }
        }
        // The second tag is shown whenever the array has two entries, whether or not that tag is
        // empty.
        if (prizes.errDesc.Prizes.get(index).Tags.length >= 2) {
            signMarkTwoView.setVisibility(View.VISIBLE);
            signMarkTwoView
                    .setText(prizes.errDesc.Prizes.get(index).Tags[1]);

        }

        remarkView.setText(prizes.errDesc.Prizes.get(index).Remark);

        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exc_btn:
                if (prizes == null) {
                    return;
                }
                // A selected button means initViews found no stock, so the tap does nothing.
                if (exchangeButton.isSelected()) {
                    return;
                }
                int sweat = Integer.parseInt(prizes.errDesc.Score);
                int price = Integer
                        .parseInt(prizes.errDesc.Prizes.get(index).Price);
                // Example: a score of 300 against a price of 500 gives -200, so the notice reports
                // 200 sweat missing. A score of 500 gives 0, which counts as enough.
                int left = sweat - price;
                if (left < 0) {
                    String title = context.getResources().getString(
                            R.string.sweat_not_enough);
                    String content = context.getResources().getString(
                            R.string.not_enough)
                            + String.valueOf(Math.abs(left))
                            + context.getResources().getString(R.string.sweat);
                    // The notice's listener is empty, so confirming only closes the notice and
                    // this detail dialog stays open.
                    new ExchangeSucceedDialog(context, title, content,
                            new ExchangeSucceedDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            }).show();
                } else {
                    // Closing first means the detail dialog is gone when the user comes back from
                    // the exchange screen.
                    dismiss();
                    FirstExchangeActivity.start(context,
                            prizes.errDesc.Score,
                            prizes.errDesc.Prizes.get(index).Icon,
                            prizes.errDesc.Prizes.get(index).Name,
                            prizes.errDesc.Prizes.get(index).Price,
                            prizes.errDesc.Prizes.get(index).ID);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_award_bit);
        initViews();
    }

    @Override
    public void show() {
        // Same window setup as the other popups: no decor padding, wrap-content size, centred and
        // animated, all set before super.show().
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialogWindow.setGravity(Gravity.CENTER);
        super.show();
    }

}
