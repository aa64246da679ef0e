/*
 * Shows the result of a won PK round: both players' names, speeds and avatars, the daily chances
 * left and a score, with buttons for another round or to close. Only the user and speed-result
 * beans are stored at construction. onCreate inflates the layout and creates Gson. bindViews then
 * fills the speed-result labels and starts the avatar thread, and loadTaskData requests the task
 * data for the rest. The again button depends on that data, then fetches an opponent and opens a
 * PkStartDialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.AddSpeedBean;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

public class PkVictoryDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private PkUserBean pkUserBean;
	private UserInfo userInfo;
	private Bitmap myBitmap;
	private Bitmap otherBitmap;
	private AddSpeedBean addSpeedBean;
	private CircleImageView myIconView;
	private CircleImageView otherIconView;

	private Gson gson;
	/**
	 * Null until the task response arrives; onClick refuses the again action while it is null, and
	 * otherwise hands it to PkStartDialog.
	 */
	private KillPkEveryDayTaskBean taskBean;
	private TextView chanceText;
	private Button againButton;
	private TextView otherSpeedText;
	private TextView mySpeedText;
	private TextView otherNameText;
	private TextView myNameText;
	private ImageButton closeButton;
	private TextView sweatText;

	public PkVictoryDialog(Context context, int theme,
			UserInfo userInfo, AddSpeedBean addSpeedBean) {
		super(context, theme);
		this.context = context;
		this.userInfo = userInfo;
		this.addSpeedBean = addSpeedBean;
	}

	/**
	 * Parses the response into taskBean, then fills the level label with "Lv " + level + " " +
	 * user name, the chances line and the score. DateSmashTimes must parse as an integer. A value
	 * below 1, such as "0", disables the again button; "3" keeps it enabled and shows pkNum1 + "3"
	 * + pkNum2.
	 */
	private void loadTaskData(){
		RequestHelper.postSimple("https://app.example/SmashRankController/getTask", new ResultCallback() {

			@Override
			public void onResult(final String result) {
				taskBean = gson.fromJson(result, KillPkEveryDayTaskBean.class);
				myNameText.setText("Lv "+taskBean.getErrDesc().getLevel()+" "+userInfo.errDesc.UserName);
				Logger.debug("PK扣杀", "addSpeedBean.getErrDesc().getDateSmashTimes()"+"result="+taskBean.getErrDesc().getDateSmashTimes());
				if(Integer.parseInt(taskBean.getErrDesc().getDateSmashTimes())<1){
					againButton.setEnabled(false);
				}
				chanceText.setText(context.getString(R.string.pk_dialog_pkNum1)+taskBean.getErrDesc().getDateSmashTimes()+context.getString(R.string.pk_dialog_pkNum2));
				sweatText.setText(taskBean.getErrDesc().getScore());
			}
		});
	}

	/**
	 * The new dialog gets no title bar, which must be requested before show(), and ignores taps
	 * outside it.
	 */
	private void showPkStartDialog(UserInfo userInfo,PkUserBean pkUserBean,KillPkEveryDayTaskBean taskBean){
		PkStartDialog pkDialog = new PkStartDialog(context,
				R.style.dialog_pk_start, userInfo, pkUserBean,taskBean);
		pkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pkDialog.setCanceledOnTouchOutside(false);
		pkDialog.show();
	}

	/**
	 * Runs after setContentView, since the lookups need the inflated layout. Both avatars are
	 * first loaded by URL through ImageLoader; the background task started last then replaces one
	 * of them with a bitmap it decodes itself. Speeds are shown with "Km/h" appended directly.
	 */
	private void bindViews(){
		sweatText = (TextView)findViewById(R.id.sweate);
		againButton = (Button)findViewById(R.id.aginepk);
		chanceText = (TextView)findViewById(R.id.chance);
		otherSpeedText = (TextView)findViewById(R.id.pk_other_speed);
		mySpeedText = (TextView)findViewById(R.id.pk_myself_speed);
		myNameText = (TextView)findViewById(R.id.pk_myself_name);
		otherNameText = (TextView)findViewById(R.id.pk_other_name);
		closeButton = (ImageButton)findViewById(R.id.close_dialog);
		otherIconView = (CircleImageView)findViewById(R.id.person_icon);
		myIconView = (CircleImageView)findViewById(R.id.person_icon_myself);
		closeButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon,myIconView);
		ImageLoader.getInstance().displayImage(addSpeedBean.getErrDesc().getPKUser().getIcon(),otherIconView);
		otherNameText.setText("Lv "+addSpeedBean.getErrDesc().getPKUser().getLevel()+" "+addSpeedBean.getErrDesc().getPKUser().getUserName());
		mySpeedText.setText(addSpeedBean.getErrDesc().getMySpeed()+"Km/h");
		otherSpeedText.setText(addSpeedBean.getErrDesc().getPKUser().getSpeed()+"Km/h");
		new Thread(loadIconsTask).start();
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructed the
	 * dialog rather than on the loader thread. what == 1 updates the opponent's icon; any other
	 * value updates the user's own.
	 */
	@SuppressLint("HandlerLeak") private Handler iconHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CircleImageView imageView;
			Bitmap bitmap;
			if(msg.what == 1){
				imageView = otherIconView;
				bitmap = otherBitmap;
			}else{
				imageView = myIconView;
				bitmap = myBitmap;
			}
			imageView.setImageBitmap(bitmap);
		}
	};

	/**
	 * Blocking loads happen here, on a separate thread. If Result is "1", the opponent icon is
	 * decoded into otherBitmap and what is 1; otherwise the user's icon goes into myBitmap and
	 * what is 0. The bitmap is stored before the message is sent.
	 */
	Runnable loadIconsTask = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			if(addSpeedBean.getErrDesc().getResult().contentEquals("1")){
				byte[] icons = ByteUtils.loadBytes(addSpeedBean.getErrDesc().getPKUser().getIcon());
				otherBitmap = ByteUtils.toBitmap(icons);
				msg.what =1;
			}else{
				byte[] myIcon = ByteUtils.loadBytes(userInfo.errDesc.Icon);
				myBitmap = ByteUtils.toBitmap(myIcon);
				msg.what =0;
			}
			iconHandler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aginepk:
			// The PkStartDialog opened from the callback needs taskBean, so the tap is ignored
			// until the getTask response has arrived.
			if(taskBean == null){
				break;
			}
			// Closes first; the start dialog is opened only once the opponent response comes back.
			dismiss();
			RequestHelper.postSimple("https://app.example/SmashRankController/getPKUser", new ResultCallback() {
				@Override
				public void onResult(final String result) {
					Logger.debug("PK扣杀", "获取PK人员信息"+"result="+result);
					pkUserBean = gson.fromJson(result, PkUserBean.class);
					showPkStartDialog(userInfo,pkUserBean,taskBean);
				}
			});
			break;
		case R.id.close_dialog:
			dismiss();
			// The event text is "flag-level-levelUpNo", with the flag "1" only for LevelUp "1".
			// For example, LevelUp "0", Level 4 and LevelUpNo 1 give "0-4-1".
			String obj="0";
			if(addSpeedBean.getErrDesc().getLevelUp().contentEquals("1")){
				obj = "1";
			}
			obj = obj+"-"+addSpeedBean.getErrDesc().getLevel()+"-"+addSpeedBean.getErrDesc().getLevelUpNo();
			EventBus.getDefault().post(new ListItemData(obj, 1, 9));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pk_victor);
		// Gson has to be ready before the task callback parses with it, and the views must be
		// bound before that callback writes to them.
		gson = new Gson();
		bindViews();
		loadTaskData();
	}

	@Override
	public void show() {
		Window window = getWindow();

		// Padding is cleared and the attributes are applied before super.show(), so the dialog
		// opens already wrapped to its content, centered and animated.
		window.getDecorView().setPadding(0, 0, 0, 0);
		// 获得window窗口的属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为包裹内容
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.mystyle);  //添加动画
		window.setGravity(Gravity.CENTER);
		super.show();
	}
}
