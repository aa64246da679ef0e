/*
 * Offers one share action for a link with a title, text and image. The type given to the
 * constructor picks both the target and the share button's label. onClick sends types 1 and 4
 * through the one-key share screen and types 2 and 3 directly through the platform SDK, then
 * closes. The radio-group handler maps its choices onto the same two helpers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;

public class ShareDialog extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Context context;
	private String url;
	private String text;
	private String title;
	/**
	 * The constructor always overwrites this. Only 1 to 4 have a branch; any other value leaves
	 * the button's layout text and makes the share button just dismiss.
	 */
	private int shareType = 100;

	public ShareDialog(Context context, String url, String title, String text,String imageUrl,int type) {
		super(context);
		this.context = context;
		this.url = url;
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.shareType = type;
	}
	
	private TextView cancelButton;
	private TextView shareButton;
	String imageUrl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			switch (shareType) {
			case 1:
				shareWithOneKey(QZone.NAME, url, title, text);
				break;
			case 2:
				shareViaSdk(Wechat.NAME, url, title, text, context);
				break;
			case 3:
				// For moments, the text is used as both title and body.
				shareViaSdk(WechatMoments.NAME, url, text, text, context);
				break;
			case 4:
				shareWithOneKey(QQ.NAME, url, title, text);
				break;
			}
			break;

		// Cancel goes on to the shared dismiss below; taps from other views return without
		// closing.
		case R.id.cancel:
			break;
		default:
			return;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_post);
		cancelButton = (TextView) findViewById(R.id.cancel);
		shareButton = (TextView) findViewById(R.id.share);
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		switch (shareType) {
		case 1:
			shareButton.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.activity_share_qkongjian));
			break;
		case 2:
			shareButton.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.set_accounts_controller_text5));
			break;
		case 3:
			shareButton.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.activity_share_weixin));
			break;
		case 4:
			shareButton.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.set_accounts_controller_text6));
			break;
		}

	}

	@Override
	public void show() {
		Window window = getWindow();

		window.getDecorView().setPadding(0, 0, 0, 0);
		// 获得window窗口的属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为充满全屏
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// Together with full width, bottom gravity makes the dialog open along the bottom edge;
		// everything is set before super.show().
		window.setGravity(Gravity.BOTTOM);
		super.show();
	}

	/**
	 * Shares straight through the platform looked up by its tag, without the one-key share screen.
	 * It uses the image URL stored by the constructor.
	 */
	private void shareViaSdk(String sdkTag, String url, String title,
			String text, Context context) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImageUrl(imageUrl);
		sp.setShareType(4);
		sp.setText(text);
		sp.setTitle(title);
		sp.setUrl(url);
		Platform wechat = ShareSDK.getPlatform(sdkTag);
		wechat.share(sp);
	}

	/**
	 * The same URL serves as title link, page and site link, the platform is fixed by the tag, and
	 * after the share screen opens with the dialog's context the share is reported.
	 */
	private void shareWithOneKey(String sdkTag, String url, String title,
			String text) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setPlatform(sdkTag);
		// 启动分享GUI
		oks.show(context);

		ShareUtil.reportShare();
	}

	/**
	 * Each checked radio button starts a share. Then the share is reported and the dialog closes,
	 * which also happens for an id outside the four cases.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_weixin:
			shareViaSdk(Wechat.NAME, url, title, text, context);
			break;
		case R.id.rb_pengyouquanshare:
			shareViaSdk(WechatMoments.NAME, url, text, text, context);
			break;
		case R.id.rb_qq:
			shareWithOneKey(QZone.NAME, url, title, text);
			break;
		case R.id.rb_kulangshare:
			shareWithOneKey(QQ.NAME, url, title, text);
			break;
		}
		ShareUtil.reportShare();
		dismiss();
	}
}
