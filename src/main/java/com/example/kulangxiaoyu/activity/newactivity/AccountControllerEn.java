/*
 * Same account-binding screen as AccountController, but it loads the activity_account_controler_en
 * layout and does not call the status bar setup. It still writes the same fixed Chinese "bound"
 * and "not bound" strings into the labels. ServerApi.loadMyAccount answers through EventBus, and
 * showBindStatus turns that answer into labels plus the flags and IDs that onClick reads. Clicks
 * either post an unbind by entry ID, start a ShareSDK login that ends in the bindQQorWX request,
 * or open other activities. Each server response triggers postRefresh, which reloads the account
 * on the main thread.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.AccountControllBeans;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import unnamed.ListItemData;
import unnamed.ServerApi;
import unnamed.Logger;
import unnamed.ByteUtils;
import de.greenrobot.event.EventBus;

public class AccountControllerEn extends Activity implements View.OnClickListener {
	private RelativeLayout bindQqLayout, bindWechatLayout, fixPasswordLayout, bindPhoneLayout;
	private ImageView backButton;
	private TextView phoneNumText, wechatBindText, qqBindText;
	/**
	 * The flags and IDs are filled only from the last account result. While they are still false,
	 * every row click starts a bind.
	 */
	private boolean phoneIsBind = false;
	private String phoneBindId;
	private boolean weChatIsBind = false;
	private String weChatBindId;
	private boolean qqIsBind = false;
	private String qqBindId;
	/**
	 * The Handler is bound to the main looper because the activity is constructed on the main
	 * thread. Only what 0x664 triggers a reload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x664:
				refreshAccount();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 拉取账号信息
	 */
	private void refreshAccount() {
		// The answer is not returned; it comes back as an EventBus event with itemIndex 0x27.
		ServerApi.loadMyAccount();
	}

	/**
	 * 设置绑定状态
	 */
	private void showBindStatus(AccountControllBeans accoutControlMsg) {
		Logger.debug("devtag0608", "setAccountMsg");
		// With an empty list, the previous labels and flags stay untouched.
		if (accoutControlMsg.getErrDesc().size() > 0) {
			// All three rows are reset to unbound before the loop, so only the types present in
			// the list end up marked as bound.
			qqBindText.setText("未绑定");
			wechatBindText.setText("未绑定");
			phoneNumText.setText("未绑定");
			qqIsBind = false;
			weChatIsBind = false;
			phoneIsBind = false;

			for (int i = 0; i < accoutControlMsg.getErrDesc().size(); i++) {
				// Code "1" marks QQ, "2" WeChat and "3" phone, matching the type strings used in
				// onClick. Unknown codes are skipped. A repeated type keeps the last entry's ID.
				switch (accoutControlMsg.getErrDesc().get(i).getType()) {
				case "1":
					qqBindText.setText("已绑定");
					qqIsBind = true;
					qqBindId = accoutControlMsg.getErrDesc().get(i).getID();
					break;
				case "2":
					wechatBindText.setText("已绑定");
					weChatIsBind = true;
					weChatBindId = accoutControlMsg.getErrDesc().get(i).getID();
					break;
				case "3":
					// The phone row displays the user ID from the entry in place of a bound label.
					phoneNumText.setText(accoutControlMsg.getErrDesc().get(i).getUserID());
					phoneIsBind = true;
					phoneBindId = accoutControlMsg.getErrDesc().get(i).getID();
					break;
				}
			}
		}

	}

	/**
	 * 解绑帐号
	 */

	private void unbindAccount(final String unbindID) {
		RequestParams params = new RequestParams();
		// The entry ID saved by showBindStatus is sent under the parameter name userID.
		params.addBodyParameter("userID", unbindID);
		final Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		// Uses the cookie store shared through ByteUtils, so this request carries the cookies
		// gathered by earlier requests.
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/AccountMngController/unbind", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the library's message is toasted and no reload happens.
				Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Logger.debug("devtag0608", "onSuccess=" + arg0.result);
				InfoBean infoBean = gson.fromJson(arg0.result, InfoBean.class);
				if (arg0.result.contains("\"ret\":\"0\"")) {
				}
				// The errDesc from the response is shown regardless of the ret value, and a reload
				// follows.
				Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
				postRefresh();
			}
		});
	}

	/**
	 * 绑定第三方账号的网络请求
	 */
	private void bindThirdParty(final String token, final String UserId, final String platFormType) {
		RequestParams params = new RequestParams();
		// The token and openId are the values ShareSDK stored for the authorized platform.
		params.addBodyParameter("token", token);
		params.addBodyParameter("openId", UserId);
		params.addBodyParameter("type", platFormType);
		final Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/AccountMngController/bindQQorWX", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Logger.debug("devtag0608", "onSuccess=" + arg0.result);
				InfoBean infoBean = gson.fromJson(arg0.result, InfoBean.class);
				if (arg0.result.contains("\"ret\":\"0\"")) {
				}
				Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
				postRefresh();
			}
		});

	}

	/**
	 * Must run after setContentView, because the view lookups read from the layout that has been
	 * set.
	 */
	private void bindViews() {
		bindQqLayout = (RelativeLayout) findViewById(R.id.bindqq);
		bindWechatLayout = (RelativeLayout) findViewById(R.id.bindwechat);
		fixPasswordLayout = (RelativeLayout) findViewById(R.id.fixpassword);
		bindPhoneLayout = (RelativeLayout) findViewById(R.id.bindphone);
		backButton = (ImageView) findViewById(R.id.back);
		phoneNumText = (TextView) findViewById(R.id.phoneNum);
		wechatBindText = (TextView) findViewById(R.id.wechatBind);
		qqBindText = (TextView) findViewById(R.id.qqBind);
		bindPhoneLayout.setOnClickListener(this);
		fixPasswordLayout.setOnClickListener(this);
		bindWechatLayout.setOnClickListener(this);
		bindQqLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The English layout must contain the same view IDs that bindViews looks up.
		setContentView(R.layout.activity_account_controler_en);
		bindViews();
		// Starts the first load; the screen fills in only when the result event is delivered.
		refreshAccount();
	}

	/**
	 * 封装一个处理handle的方法
	 */

	private void postRefresh() {
		// The worker thread just posts 0x664; refreshAccount itself runs on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0x664;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 进行第三方绑定
	 */
	public void authorizePlatform(Platform platform, final String type) {
		// The listener must be attached before authorize is called, or the login result is lost.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// After an error, the platform's stored login is removed so that a retry begins
				// from scratch.
				arg0.removeAccount(true);
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				String token = arg0.getDb().getToken();
				String UserId = arg0.getDb().getUserId();
				String platFormType = type;
				// The bind request is sent only after a completed login; cancel sends nothing.
				bindThirdParty(token, UserId, platFormType);

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// Opens the platform's login; its result is delivered asynchronously to the listener.
		platform.authorize();
	}

	@Override
	public void onClick(View v) {
		String bindID;
		switch (v.getId()) {
		case R.id.bindqq:
			// This branch uses the flags from the most recent showBindStatus call.
			if (qqIsBind) {
				bindID = qqBindId;
				unbindAccount(bindID);
			} else {
				Platform qq = new QQ();
				authorizePlatform(qq, "1");
			}
			break;

		case R.id.bindwechat:
			if (weChatIsBind) {
				bindID = weChatBindId;
				unbindAccount(bindID);
			} else {
				Platform wechat = new Wechat();
				authorizePlatform(wechat, "2");
			}
			break;

		case R.id.fixpassword:
			startActivity(new Intent(AccountControllerEn.this, AlterPassword.class));
			break;

		case R.id.bindphone:
			if (phoneIsBind) {
				bindID = phoneBindId;
				unbindAccount(bindID);
			} else {
				// For an unbound phone, binding continues in another activity.
				startActivity(new Intent(AccountControllerEn.this, BindPhoneActivity.class));
			}
			break;

		case R.id.back:
			this.finish();
			break;
		}

	}

	/**
	 * Runs on the main thread through EventBus's naming convention. Only events with itemIndex
	 * 0x27 and groupIndex 1 update the screen.
	 */
	public void onEventMainThread(ListItemData itemData) {
		Gson gson = new Gson();
		if (itemData.itemIndex == 0x27) {
			switch (itemData.groupIndex) {
			case 1:
				showBindStatus(gson.fromJson(itemData.text, AccountControllBeans.class));
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; while paused, the activity does not receive
		// account results.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}

}
