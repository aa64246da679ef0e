/*
 * Shows the result of a lost PK round: both players' names, speeds and avatars, the daily chances
 * left and a score, with buttons to play again or close. The constructor only stores the user and
 * speed-result beans. onCreate inflates the layout and creates the Gson parser. bindViews then
 * fills what the speed result already knows and starts a background avatar load, and loadTaskData
 * fetches task data for the remaining labels. Playing again waits for that data, then requests an
 * opponent and opens a PkStartDialog.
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

public class PkLoseDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private PkUserBean pkUserBean;
	private UserInfo userInfo;
	private Bitmap myBitmap;
	private Bitmap otherBitmap;
	private AddSpeedBean addSpeedBean;
	private CircleImageView myIconView;
	private CircleImageView otherIconView;

	private Gson gson;
	private TextView chanceText;
	private Button againButton;
	private TextView otherSpeedText;
	private TextView mySpeedText;
	private TextView myNameText;
	private TextView otherNameText;
	private ImageButton closeButton;
	private TextView sweatText;
	/**
	 * Stays null until the task response is parsed; onClick checks it before acting on the again
	 * button, and it is passed on to the next round's dialog.
	 */
	private KillPkEveryDayTaskBean taskBean;

	public PkLoseDialog(Context context, int theme,
			UserInfo userInfo, AddSpeedBean addSpeedBean) {
		super(context, theme);
		this.context = context;
		this.userInfo = userInfo;
		this.addSpeedBean = addSpeedBean;
	}
	
	/**
	 * Must run after setContentView, because every lookup reads the inflated layout. ImageLoader
	 * first shows both avatars from their URLs; the thread started at the end decodes one of them
	 * again and replaces it through iconHandler. The opponent label is "Lv " + level + " " + name,
	 * so level 3 gives "Lv 3 " followed by the name; speeds get "Km/h" appended with no space.
	 */
	private void bindViews(){
		otherSpeedText = (TextView)findViewById(R.id.pk_other_speed);
		againButton = (Button)findViewById(R.id.aginepk);
		chanceText = (TextView)findViewById(R.id.chance);
		otherIconView = (CircleImageView)findViewById(R.id.person_icon);
		myIconView = (CircleImageView)findViewById(R.id.person_icon_myself);
		mySpeedText = (TextView)findViewById(R.id.pk_myself_speed);
		myNameText = (TextView)findViewById(R.id.pk_myself_name);
		otherNameText = (TextView)findViewById(R.id.pk_other_name);
		sweatText = (TextView)findViewById(R.id.sweate);
		closeButton = (ImageButton)findViewById(R.id.close_dialog);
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
	 * Opens the next round with this dialog's context. The title feature has to be requested
	 * before show(), and outside taps are set not to close it.
	 */
	private void showPkStartDialog(UserInfo userInfo,PkUserBean pkUserBean,KillPkEveryDayTaskBean taskBean){
		PkStartDialog pkDialog = new PkStartDialog(context,
				R.style.dialog_pk_start, userInfo, pkUserBean,taskBean);
		pkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pkDialog.setCanceledOnTouchOutside(false);
		pkDialog.show();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the dialog, and messages from the loader thread are handled there. what == 1
	 * selects the opponent's view and bitmap; any other value selects the user's own.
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
	 * Runs on its own thread because loading the bytes blocks. If the speed result's Result is
	 * "1", it decodes the opponent icon into otherBitmap and sends what = 1. Otherwise it decodes
	 * the user's icon into myBitmap and sends what = 0. The field is written before sendMessage,
	 * so the handler reads the new bitmap.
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

	/**
	 * The callback parses the response into taskBean and fills the user's level label, the chances
	 * line and the score. DateSmashTimes must be an integer string. "0" disables the again button;
	 * "2" leaves it enabled and makes the chances line pkNum1 + "2" + pkNum2.
	 */
	private void loadTaskData(){
		RequestHelper.postSimple("https://app.example/SmashRankController/getTask", new ResultCallback() {
			
			@Override
			public void onResult(String result) {
				taskBean = gson.fromJson(result, KillPkEveryDayTaskBean.class);
				myNameText.setText("Lv "+taskBean.getErrDesc().getLevel()+" "+userInfo.errDesc.UserName);
				Logger.debug("PK扣杀", "addSpeedBean.getErrDesc().getDateSmashTimes()"+"result="+taskBean.getErrDesc().getDateSmashTimes());
				if(Integer.parseInt(taskBean.getErrDesc().getDateSmashTimes())<1){
					againButton.setEnabled(false);
				}
				String sb = context.getString(R.string.pk_dialog_pkNum1)+
						taskBean.getErrDesc().getDateSmashTimes()+context.getString(R.string.pk_dialog_pkNum2);
				chanceText.setText(sb);
				sweatText.setText(taskBean.getErrDesc().getScore());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aginepk:
			// The new round needs the taskBean from loadTaskData, so the tap is ignored until
			// that request has returned.
			if(taskBean == null){
				break;
			}
			// The dialog closes before the opponent request is sent, and the callback opens the
			// start dialog afterwards.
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
			// Builds "flag-level-levelUpNo" for the event, where the flag is "1" only when LevelUp
			// is "1". For example, LevelUp "1", Level 5 and LevelUpNo 2 give "1-5-2".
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
		setContentView(R.layout.dialog_pk_lose);
		// Gson must exist before loadTaskData, whose callback parses with it. bindViews comes
		// first because that callback writes into the bound views.
		gson = new Gson();
		bindViews();
		loadTaskData();
	}

	@Override
	public void show() {
		Window window = getWindow();

		// The window attributes are set before super.show() so the dialog first appears already
		// sized to its content, centered and animated.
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
