/*
 * Shows a pre-match screen for a PK between the current user and an opponent, filled from the
 * daily-task and user beans. Pressing start sends a fixed command to the connected device and sets
 * isPkStarted. The dialog registers with EventBus in onCreate and unregisters in onStop, and
 * onEventMainThread waits for a ListItemData event with itemIndex 15 and groupIndex 1. That
 * event's bytes 4 and 5 are read as a speed and posted to the server, and the reply decides
 * whether a victory or a loss dialog replaces this one.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.AddSpeedBean;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

/**
 * PK开始dialog
 */
public class PkStartDialog extends Dialog implements View.OnClickListener{

	private TextView dayChangeText,selfNameText,otherNameText;
	private TextView sweatText,pleaseSwingText;
	private CircleImageView selfIcon,otherIcon;
	private ImageButton closeButton;
	private Button startButton;
	private Context context;
	private UserInfo userInfo;
	private PkUserBean otherPkUser;
	private KillPkEveryDayTaskBean dailyTask;
	private MyApplication app;
	/**
	 * An event starts an upload only while both this flag and isPkStarted are true. Both are
	 * cleared before the upload and set again only when the request fails, so one upload runs at a
	 * time and a failure lets the next event retry.
	 */
	private boolean isSelfReady=true;
	private boolean isPkStarted=false;
	
	public PkStartDialog(Context context, int theme,UserInfo userInfo,PkUserBean otherPkUser,KillPkEveryDayTaskBean dailyTask){
		super(context, theme);
		this.context=context;
		this.userInfo = userInfo;
		this.otherPkUser = otherPkUser;
		this.dailyTask = dailyTask;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.dialog_pk_start);
		initViews();
		app=MyApplication.getInstance();
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.close_dialog);
		dayChangeText=(TextView) findViewById(R.id.thisdayChane);
		selfIcon = (CircleImageView) findViewById(R.id.person_icon);
		otherIcon = (CircleImageView) findViewById(R.id.person_icon_other);
		selfNameText=(TextView) findViewById(R.id.pk_muself_name);
		otherNameText=(TextView) findViewById(R.id.pk_other_name);
		sweatText=(TextView) findViewById(R.id.sweateSeft);
		pleaseSwingText=(TextView) findViewById(R.id.pleseSwing);
		startButton=(Button) findViewById(R.id.startpk);

		closeButton.setOnClickListener(this);
		startButton.setOnClickListener(this);

		// The score string is parsed as an int below, so it must hold a plain integer or initViews
		// throws NumberFormatException.
		sweatText.setText(dailyTask.getErrDesc().getScore());
		String dayChangeContent = context.getString(R.string.pk_dialog_pkNum1) +
				dailyTask.getErrDesc().getDateSmashTimes() + context.getString(R.string.pk_dialog_pkNum2);
		dayChangeText.setText(dayChangeContent);
		selfNameText.setText("Lv "+dailyTask.getErrDesc().getLevel()+" "+userInfo.errDesc.UserName);
		otherNameText.setText("Lv "+otherPkUser.getErrDesc().getLevel()+" "+otherPkUser.getErrDesc().getUserName()+"");
		ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, selfIcon);
		ImageLoader.getInstance().displayImage(otherPkUser.getErrDesc().getIcon(), otherIcon);
		
		// A score under 50 disables start and shows a toast, e.g. "49" disables and "50" enables.
		if (Integer.parseInt(dailyTask.getErrDesc().getScore())<50) {
			startButton.setEnabled(false);
			Toast.makeText(context, ResourceUtil.getString(context, R.string.pk_need_sweate), Toast.LENGTH_LONG).show();
		}else{
			startButton.setEnabled(true);
		}
	}
	
	private void showVictoryDialog(AddSpeedBean addSpeedBean) {
		PkVictoryDialog pkVictoryDialog = new PkVictoryDialog(context,R.style.dialog_pk_victor,userInfo,addSpeedBean);
		pkVictoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pkVictoryDialog.setCanceledOnTouchOutside(false);
		pkVictoryDialog.show();
	}
	
	private void showLoseDialog(AddSpeedBean addSpeedBean) {
		PkLoseDialog pkLoseDialog = new PkLoseDialog(context,R.style.dialog_pk_lose,userInfo,addSpeedBean);
		pkLoseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pkLoseDialog.setCanceledOnTouchOutside(false);
		pkLoseDialog.show();
	}
	
	private void uploadSpeed(byte[] garr) {
		
		final Gson gson = new Gson();
		// The speed comes from bytes 4 and 5 through ByteUtils.bytesToInt, so the event data needs
		// at least six bytes.
		int speed = ByteUtils.bytesToInt(garr[4], garr[5]);
		Logger.debug("PK扣杀", "我的速度="+speed);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("speed", Integer.toString(speed));
		RequestHelper
				.postWithCallback("https://appserv.example/SmashRankController/addSpeed", params, new ResultCallback() {
					@Override
					public void onFailure() {
						super.onFailure();
						isSelfReady=true;
						isPkStarted=true;
					}
					
					@Override
					public void onResult(String result) {
						Logger.debug("PK扣杀", "ADD_SPEEDresult=" + result);
						AddSpeedBean addSpeedBean = gson.fromJson(result, AddSpeedBean.class);
						// This dialog is dismissed before the result dialog appears. A result of
						// "1" shows victory and any other value shows a loss.
						dismiss();
						if (addSpeedBean.getErrDesc().getResult().contentEquals("1")) {
							showVictoryDialog(addSpeedBean);
						}else{
							showLoseDialog(addSpeedBean);
						}
					}
				});

	}
	/**
	 * EventBus delivers to this method on the main thread because of its onEventMainThread name,
	 * so the view and flag updates here need no thread switch.
	 */
	public void onEventMainThread(ListItemData event) {
		Logger.debug("PK扣杀", "event.type=" +event.itemIndex);
		if (event.itemIndex==15 &&
				event.groupIndex==1 && isSelfReady && isPkStarted) {
			isSelfReady=false;
			isPkStarted=false;
			uploadSpeed(event.imageData);
		}
	}
	
	/**
	 * Writes through app.messageSender with the two StoragePaths codes; without a sender it only
	 * shows a toast.
	 */
	public void sendDeviceData(byte[] data) {
		if (app.messageSender!=null) {
			app.messageSender.writeCharacteristic(StoragePaths.codeReset,StoragePaths.codeDone,data);
		}else{
			Toast.makeText(context, ResourceUtil.getString(context, R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog:
			dismiss();
			break;

		// The button and day text are hidden, and the swing prompt is shown. isPkStarted is set
		// even when no device is connected and nothing was sent.
		case R.id.startpk:
			startButton.setVisibility(View.INVISIBLE);
			dayChangeText.setVisibility(View.INVISIBLE);
			pleaseSwingText.setVisibility(View.VISIBLE);
			if (app.messageSender!=null) {
				byte[] data = { 0x5f, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5};
				sendDeviceData(data);
			}
			isPkStarted=true;
			break;
		}
	}

	/**
	 * Removes the decor padding and sizes the window to its content, centered with the mystyle
	 * animation, before calling super.show.
	 */
	@Override
	public void show() {
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.CENTER);
		super.show();
	}

	/**
	 * Pairs with the register in onCreate, so no device events reach the dialog once it stops.
	 */
	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
