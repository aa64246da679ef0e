/*
 * Shows a bottom sheet that shares a link with a title, text and image through ShareSDK. Checking
 * a radio button picks the target: the two WeChat targets share directly through Platform.share as
 * a webpage, and the other two go through the OnekeyShare screen. Every checked change then calls
 * ShareUtil.reportShare and closes the dialog, and the cancel text only closes it.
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

public class ShareDialog2 extends Dialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	
	private String url,title,content;
	private Context context;
	private RadioGroup shareRadioGroup;
	private TextView cancel;
	String imageUrl;
	public ShareDialog2(Context context,String url,String title,String content,String imgurl) {
		super(context);
		this.context = context;
		this.url = url;
		this.title = title;
		this.content = content;
		this.imageUrl = imgurl;
	}

	/**
	 * Uses the same url as the title link, page URL and site URL. SSO is turned off for
	 * authorization before the share screen is shown with the given context.
	 */
	private void shareWithOneKey(String platfomr, String url,
								 String title,String content) {
		OnekeyShare shareWebSite = new OnekeyShare();
		shareWebSite.disableSSOWhenAuthorize();
		shareWebSite.setTitle(title);
		shareWebSite.setTitleUrl(url);
		shareWebSite.setUrl(url);
		shareWebSite.setSiteUrl(url);
		shareWebSite.setText(content);
		shareWebSite.setImageUrl(imageUrl);
		shareWebSite.setPlatform(platfomr);
		shareWebSite.show(context);
	}

	/**
	 * Builds SHARE_WEBPAGE params and shares straight through the named platform, so no share
	 * screen appears.
	 */
	private void shareToPlatform(String platform, String url, String title,String content, Context context) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImageUrl(imageUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setText(content);
		sp.setTitle(title);
		sp.setUrl(url);
		Platform sina = ShareSDK.getPlatform(platform);
		sina.share(sp);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_pengyouquanshare:
			shareToPlatform(WechatMoments.NAME, url, content, content, context);
			break;
		case R.id.rb_weixin:
			shareToPlatform(Wechat.NAME, url, title, content, context);
			break;
		case R.id.rb_qq:
			shareWithOneKey(QZone.NAME, url, title,content);
			break;
		case R.id.rb_kulangshare:
			shareWithOneKey(QQ.NAME, url, title,content);
			break;
		default:
			break;
		}
		// The share is reported and the dialog closed for any checked id, including ids that match
		// no case.
		ShareUtil.reportShare();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.cancel){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
		cancel = (TextView) findViewById(R.id.cancel);
		shareRadioGroup.setOnCheckedChangeListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Removes the decor padding and sets full width with bottom gravity, so the sheet spans the
	 * screen edge to edge along the bottom.
	 */
	@Override
	public void show() {
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		super.show();
	}


}
