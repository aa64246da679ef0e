package com.example.kulangxiaoyu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.service.RFStarBLEService;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Starts stubs/server once per test JVM and points the app's HTTP client at it as its proxy. */
public final class TestBackend {
	private static BackendServer server;

	public static synchronized BackendServer start() throws IOException {
		if (server == null) {
			server = BackendServer.start(0, "stubs/server/seed.json");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper until the condition holds, while the app's requests are answered. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A plain form POST to the server, as the app's URL would reach it; returns the answer text. */
	public static String post(String url, String form, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", start().port())));
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		lastCookies = new java.util.ArrayList<>();
		c.getHeaderFields().forEach((k, v) -> {
			if ("Set-Cookie".equalsIgnoreCase(k)) {
				lastCookies.addAll(v);
			}
		});
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static java.util.List<String> lastCookies;

	/** Registers an e-mail account with password secret1 and logs it in; returns its session as a Cookie header. */
	public static String logIn(String api, String account) throws IOException {
		post(api + "/BadmintonLoginController/emailRegister", "useraccount=" + account + "&pwd=secret1", null);
		post(api + "/BadmintonLoginController/accountLogin", "account=" + account + "&pwd=secret1", null);
		return lastCookie();
	}

	/** The cookies of the last answer as one Cookie header. */
	public static String lastCookie() {
		StringBuilder c = new StringBuilder();
		for (String header : lastCookies) {
			c.append(header.split(";")[0]).append("; ");
		}
		return c.toString();
	}

	/** Stores the session (a Cookie header) as a logged-in app keeps it. */
	public static void storeSession(String cookie) {
		PreferencesCookieStore stored = new PreferencesCookieStore(MyApplication.getInstance());
		for (String pair : cookie.split("; ")) {
			String[] kv = pair.split("=", 2);
			BasicClientCookie c = new BasicClientCookie(kv[0], kv[1]);
			c.setDomain(".example");
			c.setAttribute(ClientCookie.DOMAIN_ATTR, ".example");
			c.setPath("/");
			stored.addCookie(c);
		}
	}

	/** Starts the app: WelcomeActivity, then the main screen it goes on to. */
	public static ActivityController<MainActivity> startMain() throws InterruptedException {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	/** Uploads a day's totals as the home screen uploads them (SportMainBean list); drives, blocks and net shots 10 each. */
	public static void upload(String cookie, LocalDate day, int minutes, int kcal, int smash, int clear, int lift, int maxSpeed, int sessions)
			throws Exception {
		String json = "[{\"date\":\"" + day + "\",\"data\":{\"SportDate\":\"" + day + "\",\"SportDuration\":\"" + minutes
				+ "\",\"CarolineTotal\":\"" + kcal + "\",\"MaxSpeed\":\"" + maxSpeed + "\",\"Session\":\"" + sessions
				+ "\",\"TotalTimes\":\"" + (smash + clear + lift + 30) + "\",\"SportTypeAmount\":{\"SmashTimes\":\"" + smash
				+ "\",\"HighFarTimes\":\"" + clear + "\",\"PickTimes\":\"" + lift
				+ "\",\"DriveTimes\":\"10\",\"ParryTimes\":\"10\",\"CutTimes\":\"10\",\"EmptyTimes\":\"0\"}}}]";
		post("http://api.example/SportController/addSportRecordDailyTotal", "DailyTotal=" + URLEncoder.encode(json, "UTF-8"), cookie);
	}

	/**
	 * Uploads a day's smashes as the notes screens upload them (DetailDataBean): 10 s apart from 10:00, speed rising by 1.
	 * From the 61st on, a second game 10 minutes later, its first stroke its fastest (speed + 89), then slower by 1.
	 */
	public static void uploadStrokes(String cookie, LocalDate day, int count, int speed) throws Exception {
		long start = day.toEpochDay() * 86400 + 10 * 3600;
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < count; i++) {
			data.append(i == 0 ? "" : ",").append("{\"Time\":\"").append(start + 10 * i + (i < 60 ? 0 : 600)).append("\",\"Force\":\"").append(300 + i)
					.append("\",\"Radian\":\"45\",\"Speed\":\"").append(i < 60 ? speed + i : speed + 149 - i).append("\",\"Type\":\"4\",\"Subscript\":\"0\"}");
		}
		String json = "[{\"Date\":\"" + day + "\",\"Data\":[" + data + "]}]";
		post("http://api.example/SportController/addSportDetailTotal", "data=" + URLEncoder.encode(json, "UTF-8"), cookie);
	}

	/** A phone's storage is mounted (Robolectric's default is "removed"). */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Hands the bound RFStarBLEService over, as a BleGattConnection binds it. */
	public static void bindRacketService() {
		Application app = MyApplication.getInstance();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RFStarBLEService.class),
				Robolectric.setupService(RFStarBLEService.class).onBind(null));
	}

	/** Runs the main looper, with its clock going on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Types the text into the screen's EditText. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets the app's time pass until the toast shows the text. */
	public static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String string(int res) {
		return MyApplication.getInstance().getString(res);
	}

	private TestBackend() {
	}
}
