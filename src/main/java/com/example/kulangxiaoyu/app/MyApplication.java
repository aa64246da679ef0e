/*
 * Serves as the process-wide application object. onCreate sets up crash reporting, fonts, a
 * location client, image loading, the database and push notifications, then records the current
 * language. A static instance and context let other code reach shared fields such as the tracked
 * activities, flags, caches and the BLE connection that sendData writes through. The location
 * listener keeps one city result and then stops the client. A push click opens a screen directly
 * when a task of this package is running; otherwise it saves the choice in preferences and
 * relaunches the welcome screen.
 */
package com.example.kulangxiaoyu.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.beans.PushUmengBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.db.DataBaseHelper;
import com.example.kulangxiaoyu.model.ImageItem;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BleGattConnection;
import unnamed.ByteUtils;
import unnamed.DataCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItemData;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.Logger;
import unnamed.MultiDexHelper;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.StatusCodes;
import unnamed.StoragePaths;
import unnamed.ThreadPool;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;
	public LocationClient locationClient = null;
	/**
	 * Created as a field initializer, so it already exists when initLocation registers it with the
	 * client.
	 */
	public BDLocationListener locationListener = new CityLocationListener();
	public static String currentCity;
	public UserConfigBean userConfig;
	public boolean isNetworkReady = false,
			isChina = true, isIndonesia = false, isRussia = false, isSyncing = false,
			isUploading = false, isAutoSync = true,
			isDownloading = false, isTraining = false;
	public List<ImageItem> imageItems = new ArrayList<ImageItem>();
	 public ArrayList<String> selectedPaths = new ArrayList<String>();


	public String appPrefix = "KU";
	public String versionCode = "A0";

	private int currentIndex;
	public List<ImageItem> selectedImages = new ArrayList<ImageItem>();

	public ImageItem selectedImage;
	public Typeface mtextTypeface, mathTypeface;
	public DataBaseHelper dataBaseHelper;
	public final String usernameKey = "username";
	public static Context appContext;
	public static String tempName = "", tempPath = "", tempUrl = "", tempValue = "";
	public static boolean isFirstRun = true;

	private int index = 0;
	public Bitmap bitmap, cachedBitmap;
	private boolean flag = false;
	public boolean isEnabled = true;

	protected Handler uiHandler;
	protected int dbVersion = 1;
	private Handler mainHandler;
	public boolean isRefreshing, isSoundOn = true;
	 private Gson gson;
	 
	public static boolean isAppRunning =true;
	 private PushUmengBean pushBean;
	 
	/**
	 * Both references are kept so restartApp can finish them before ending the process.
	 * setCurrentActivity updates only currentActivity.
	 */
	public Activity currentActivity, previousActivity;
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity mCurrentActivity) {
		this.currentActivity = mCurrentActivity;
	}
	/**
	 * Stays null until assigned elsewhere. While it is null, sendData shows a toast and writes
	 * nothing.
	 */
	public BleGattConnection messageSender = null;
	public DataCache dataCache = DataCache.getInstance();
	public ThreadPool configManager = ThreadPool.getInstance();
	public static String deviceId = "";
	public static boolean isEnglishLocale;
	public boolean isFlagS, isFlagS2, isFlagT = true, isFlagT2, isFlagU, isFlagV, isFlagR, needReconnect;

	/**
	 * Packs the variable byte arguments together with the command through ByteUtils.packData. The
	 * result is written to the characteristic named by the two StoragePaths codes.
	 */
	public void sendData(int command, byte... args) {
		if (null != messageSender) {
			messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone,
					ByteUtils.packData(args, command));
		} else {
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(MyApplication.this,
					getString(R.string.CheckMotionActivity_text1), 0).show();
		}
	}

	public  int counter = 0;
	public static MyApplication getInstance() {
		return instance;
	}

	List<String> names = new ArrayList<String>();
	public static boolean isDebugLogging;
	List<SportMainBean> sportMainBeans = new ArrayList<SportMainBean>();

	public void setCachedBitmap(Bitmap cachedBitmap) {
		this.cachedBitmap = cachedBitmap;
	}

	public void setSportMainBeans(List<SportMainBean> sportMainBeans) {
		this.sportMainBeans = sportMainBeans;
	}

	/** 判断当前程序是否运行 */
	public boolean isAppInForeground(Context context) {
		// Scans up to 100 running tasks and returns true if any task has this package as its top
		// or base activity. A task sitting in the back stack therefore also counts, and an empty
		// list gives false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
		String packageName = context.getPackageName();
		for (RunningTaskInfo taskInfo : runningTasks) {
			if (taskInfo.topActivity.getPackageName().equals(packageName) || taskInfo.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Runs in attachBaseContext, which precedes onCreate, so this setup is in place before any
		// initialization below.
		MultiDexHelper.install(base);
	}

	public boolean isDebugMode() {
		return false;
	}

	public List<SportMainBean> getSportMainBeans() {
		return sportMainBeans;
	}
	public List<String> getNames() {
		return names;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public Handler getHandler() {
		return mainHandler;
	}

	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			System.exit(0);
		}
	};
	/**
	 * Returns the first line of /proc/<pid>/cmdline as the process name. If the file cannot be
	 * opened or read, the stack trace is printed and null is returned. The reader is closed on
	 * every path where it was opened.
	 */
	private static String readProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid
					+ "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				// trim also strips the trailing NUL separators of cmdline, because they are below
				// the space character.
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}
	private void initCrashReport() {
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		String processName = readProcessName(Process.myPid());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Uploads only from the main process. If the name is unknown or equals the package name,
		// upload is on; a name such as pkg:remote differs from pkg, so that process does not
		// upload.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
	}

	/**
	 * Holds the language code captured by initLanguage at the end of onCreate.
	 * onConfigurationChanged compares new configurations against it.
	 */
	private String language = "";
	private void initLanguage() {
		language = Locale.getDefault().getLanguage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String language = newConfig.locale.getLanguage();
		// Restarts only when the language changes. For example, a change from en to zh replaces
		// the stored code and restarts, while a rotation leaves the process running.
		if (!this.language.contentEquals(language)) {
			this.language = language;
			restartApp();
		}
	}
	/**
	 * Finishes the two tracked activities, then kills the process. Nothing here starts it again.
	 */
	private void restartApp() {
		if (currentActivity != null) {
			currentActivity.finish();
		}
		if (previousActivity != null) {
			previousActivity.finish();
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	private void initDatabase() {
		dataBaseHelper = new DataBaseHelper(this, "apacs.db",
				null, 1);
		// Opens apacs.db during startup instead of waiting for the first query.
		dataBaseHelper.getReadableDatabase();

	}
	private void initViewLayouts() {
		StatusCodes.retryLayout = R.layout.base_retry;
		StatusCodes.loadingLayout = R.layout.base_loading;
		StatusCodes.emptyLayout = R.layout.base_empty;
	}

  private void initHandler() {
	// Created inside onCreate on the main thread, so anything posted through getHandler runs on
	// the UI thread.
	mainHandler = new Handler();
}

	private void initLocation() {
		// 百度地图定位
		locationClient = new LocationClient(getApplicationContext()); // 定位SDK
		// The listener is registered and the options are set before start, so the first result
		// uses these settings and reaches the listener.
		locationClient.registerLocationListener(locationListener);
		setLocationOption();
		locationClient.start();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位方式的设置：高精度
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 位置一句话描述(可选，默认不开启)
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果,可以在BDLocation.getPoiList()中得到数据。
		option.setIgnoreKillProcess(false);// 默认杀死定位服务
		option.SetIgnoreCacheException(false);// 是否收集CRASH信息
		option.setEnableSimulateGps(false);// false:false 表示无效，不发起模拟gps；排除模拟gps的影响，使用真实gps。
		locationClient.setLocOption(option);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The static references are assigned first so that code run later in onCreate, such as the
		// push handlers, can use instance.
		appContext = this;
		MyApplication.instance = this;

		 initCrashReport();
		gson = new Gson();

		LogUtils.allowI = true;
		LogUtils.allowW = true;

		// createFromAsset throws if the font file is missing from assets, which would abort
		// startup.
		mtextTypeface = Typeface.createFromAsset(this.getApplicationContext()
				.getAssets(), "fonts/MtextType.otf");
		mathTypeface = Typeface.createFromAsset(this.getApplicationContext()
				.getAssets(), "fonts/MathText.otf");

		initLocation();
		initHandler();
		initViewLayouts();

		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves decoded
		// bitmap memory. The small logo is shown both while loading and on failure.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.logosmall)
				.showImageOnFail(R.drawable.logosmall)
				.displayer(new SimpleBitmapDisplayer()).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// 80 * 1024 * 1024 gives an 83,886,080-byte memory cache. Ten threads load images, and the
		// disk cache is limited to 180 files.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(displayImageOptions)
				.threadPoolSize(10).memoryCacheSize(80 * 1024 * 1024)
				.diskCacheFileCount(180).build();
		ImageLoader.getInstance().init(imageLoaderConfiguration);
		// This preference is written as true on every launch.
		PrefsUtil.putBoolean(this, "isFirstLogin", true);
		appContext = this;
		instance = this;
		Resources resources = this.getResources();
		// Applies a default-initialized configuration to the resources before the locale country
		// is read below.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration,
				resources.getDisplayMetrics());

		// Each country flag is true only for an exact upper-case country code. For example, locale
		// ru_RU makes isRussia true.
		isChina = getResources().getConfiguration().locale.getCountry()
				.equals("CN");
		isIndonesia = getResources().getConfiguration().locale.getCountry()
				.equals("ID");
		isRussia = getResources().getConfiguration().locale.getCountry()
				.equals("RU");
		isChina = false;
		isIndonesia = false;
		if (isChina) {
			currentCity = "火星";
		} else
			currentCity = "Mars";
		initDatabase();

		this.uiHandler = new Handler();

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {

			}
		});
		// Handles notifications that carry a custom action. The custom JSON is parsed into a
		// PushUmengBean, and its type picks the target: 0 opens the inform screen, and 1 opens the
		// web screen with the pushed value as the url. Any other type, or a failed parse, only
		// leads to the welcome screen when no task is running.
		final UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context, msg);
				
				// Checked once up front so that every branch below acts on the same answer.
				boolean isInForeground = isAppInForeground(instance);
				Logger.debug("farley", "推送" + msg.custom + ";" + msg.title);
				pushBean = (PushUmengBean) NumberUtils.fromJson(msg.custom,
						new PushUmengBean());
				if (null != pushBean) {
					Logger.debug("farley", "mPushUmengbean不是空");
					// Any type other than 0 or 1 goes to the default branch.
					int mPushType = NumberUtils.toInt(pushBean.getType());
					switch (mPushType) {
					case 0:// inform
						Logger.debug("farley", "0");
						if (isInForeground) {
						
							Intent intent = new Intent(instance,
									InformActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is required because this starts an activity
							// from the application context rather than from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

							return;
						} else {
							// With no task running, the flag is stored and the break leads to the
							// welcome-screen launch below.
							PrefsUtil.putBoolean(instance, "mStartInbform",
									true);
						}
						break;
					case 1:// 链接
						Logger.debug("farley", "1");
						if (isInForeground) {
							Intent mIntentbuy = new Intent(instance,
									DataWebActivity.class);
							mIntentbuy.putExtra("url", pushBean.getValue());

							// An empty notification title is replaced by a fixed default title.
							if (msg.title.isEmpty()) {
								mIntentbuy.putExtra("title", "酷浪");
							} else {
								mIntentbuy.putExtra("title", msg.title);
							}
							mIntentbuy.putExtra("sign", "buy");
							mIntentbuy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
							startActivity(mIntentbuy);
							return;
						} else {
							// Saves the link value, then falls through to launch the welcome
							// screen.
							PrefsUtil.putString(instance, "mPushUrl",
									pushBean.getValue());
						}
						break;
					default:
						// When a task is running, an unknown type does nothing. Otherwise it only
						// launches the welcome screen.
						if (isInForeground) {
							return;
						}
						break;
					}
				} else {
					Logger.debug("farley", "mPushUmengbean空");

					// Same rule as the default branch: with no parsed bean, nothing opens while a
					// task is running.
					if (isInForeground) {
						return;
					}

				}

				// Reached only when no task of this package was running. It starts the welcome
				// activity in a new task as a launcher entry.
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setClass(context, WelcomeActivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);

			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);


		mPushAgent.setNotificationPlaySound(0);
		mPushAgent.setNotificationPlayLights(0);
		mPushAgent.setNotificationPlayVibrate(0);

		mPushAgent.setMessageHandler( new UmengMessageHandler() {

		@Override
		public void dealWithNotificationMessage(Context context, UMessage message) {
			super.dealWithNotificationMessage(context, message);
			// Each notification message posts a ListItemData event on the default EventBus. It
			// also sets the havenewmessage preference, using the current activity as the context.
			ListItemData item = new ListItemData("1", 1, 7);
			EventBus.getDefault().post(item);
			//是否显示通知列表里小红点
			PrefsUtil.putBoolean(getCurrentActivity(), "havenewmessage", true);

		}
			});
		// Called last, after the resources were updated above, so later configuration changes are
		// compared against this value.
		initLanguage();
	}

	public class CityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Keeps the first result only. It overwrites the default city and stops the client, so
			// the 1000 ms scan interval yields a single update for each start.
			currentCity = location.getCity();
			Logger.debug("farley0901", ";city=" + currentCity);
			locationClient.stop();
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {}
	}
}
