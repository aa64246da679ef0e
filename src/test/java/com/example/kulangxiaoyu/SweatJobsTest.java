/*
 * Runs the sweat-point jobs end to end against the test backend: daily tasks and sign-in,
 * exchanging a prize for points, the order list and detail, and the address form. The @Before step
 * gives each test a fresh logged-in user on a started MainActivity and empties the queue of
 * started activities. The tests then set up server state directly through server(), click through
 * the screens, and follow each launch with next(), which consumes one started intent. Most checks
 * wait on text, toasts or dialogs, because results arrive after network calls rather than on the
 * click itself.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.string;
import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.EveryDayTask;
import com.example.kulangxiaoyu.activity.ExchangeDetailActivity;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.FirstExchangeActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.RuleExplainActivity;
import com.example.kulangxiaoyu.activity.SecondExchangeActivity;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.activity.newactivity.AwardActivity;
import com.example.kulangxiaoyu.activity.newactivity.MySweatActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.fragment.AwardFragment;
import com.example.kulangxiaoyu.fragment.AwardFragmentNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/**
 * Daily tasks, sign-in and sweat points; prize exchange, delivery address and orders.
 * Each test logs a new user in through the stored-session start (WelcomeActivity -> MainActivity)
 * against stubs/server, then opens the screens the way their callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class SweatJobsTest {
	/**
	 * Base address for every backend call; server() appends the path, and logIn uses it for the
	 * account.
	 */
	private static final String API = "http://appserv.example";
	/** Seed prizes: Grip tape costs 100 sweat points, the sticker sheet 5 (one sign-in). */
	private static final int GRIP_TAPE = 0, STICKERS = 3;

	private Application app;
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	/**
	 * Session cookie of this test's user; set in logIn and sent with each server() call.
	 */
	private String cookie = "";

	@Before
	public void logIn() throws Exception {
		TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// nanoTime makes the account new for every test, so each one starts from zero sweat points
		// and no orders or addresses, which the asserted counts rely on.
		String account = "sweat" + System.nanoTime() + "@example.com";
		cookie = TestBackend.logIn(API, account);
		TestBackend.storeSession(cookie);
		// The stored day d%28+1 never equals today (the 28th wraps to 1), so start-up always takes
		// the refresh path, as in StartTest.
		PrefsUtil.putInt(app, "refreshdate", new Date().getDate() % 28 + 1);
		mainController = TestBackend.startMain();
		main = mainController.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Each call removes one queued intent, so the loop ends once the queue is empty; after
		// that, next() sees only screens the test itself opened.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the main screen opened on its own is not part of these jobs
		}
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void dailyTasksShowTodaysProgressAndSignInAddsSweat() throws Exception {
		// Posting one share before opening the tasks makes the share task read 1 of 2 while the
		// other task stays at 0 of 50.
		server("/SnsController/share", ""); // one share earlier today
		MySweatActivity sweat = Robolectric.buildActivity(MySweatActivity.class, new Intent(main, MySweatActivity.class)).setup().get();
		sweat.findViewById(R.id.ll_getsweat).performClick();
		EveryDayTask tasks = next(EveryDayTask.class);
		waitForText(tasks.findViewById(R.id.task2_name), string(R.string.already_done) + "1/2");
		assertEquals(string(R.string.already_done) + "0/50", text(tasks.findViewById(R.id.task1_already)));

		// Attached over main's content view, so the fragment runs inside the same logged-in
		// activity.
		AwardFragmentNew award = show(new AwardFragmentNew());
		waitForText(award.getView().findViewById(R.id.fragment_award_tv_sweat), "0");
		award.getView().findViewById(R.id.fragment_award_rb_achieve).performClick();
		// Looked up from the root view rather than from the fragment's own view.
		ListView achieve = award.getView().getRootView().findViewById(R.id.fragment_award_achieve_listview);
		TestBackend.waitUntil(() -> achieve.getAdapter() != null);
		// Clicking position 0 of the achievement list is what opens the sign-in screen below.
		achieve.performItemClick(null, 0, 0);
		SignActivity sign = next(SignActivity.class);
		sign.findViewById(R.id.activity_sign_btn_sign).performClick();
		waitForToast(string(R.string.qiandao1));

		// Pausing and resuming the main controller stands in for returning from SignActivity; the
		// balance should then go from 0 to 5.
		mainController.pause().resume(); // back from the sign-in screen: the award page reloads
		waitForText(award.getView().findViewById(R.id.fragment_award_tv_sweat), "5");
	}

	@Test
	public void aPrizeIsExchangedForSweatToANewAddress() throws Exception {
		// Signing in directly on the server gives exactly the 5 points the sticker sheet costs.
		server("/MemberController/signIn", "");
		AwardFragmentNew award = show(new AwardFragmentNew());
		ListView prizes = prizeList(award);
		openPrize(prizes, STICKERS);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Sticker sheet", text(detail.findViewById(R.id.prize_name)));
		assertEquals("5", text(detail.findViewById(R.id.sweat_need)));
		detail.findViewById(R.id.exc_btn).performClick();

		FirstExchangeActivity exchange = next(FirstExchangeActivity.class);
		// A new user has no saved address, so the form is ready once its save button shows.
		TestBackend.waitUntil(() -> exchange.findViewById(R.id.activity_first_exchange_btn_save).getVisibility() == View.VISIBLE);
		fill(exchange, "Li Lei", "13900000000", "广东", "深圳", "科技园1号");
		exchange.findViewById(R.id.activity_first_exchange_btn_save).performClick();
		waitForToast(string(R.string.dialog_save));
		exchange.findViewById(R.id.activity_first_exchange_btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_btn_exchange).performClick();
		Dialog done = waitForDialog(R.id.dialog_exchange_succeed_tv_sweat);
		// 5 points held minus 5 for the stickers leaves 0.
		assertEquals(string(R.string.remain) + "0" + string(R.string.sweat), text(done.findViewById(R.id.dialog_exchange_succeed_tv_sweat)));
		done.findViewById(R.id.dialog_exchange_succeed_btn_confirm).performClick();
		assertEquals(string(R.string.exchange_success), text(exchange.findViewById(R.id.tv_head)));
		exchange.findViewById(R.id.ib_backarrow).performClick();
		// The back arrow on the success screen leads to the exchange record.
		next(ExchangeRecordActivity.class);

		JSONObject order = new JSONObject(server("/OrderController/getOrders", "")).getJSONObject("errDesc")
				.getJSONArray("ExchangeList").getJSONObject(0);
		assertEquals("Sticker sheet", order.getString("PrizeName"));
		// The server holds the address as province, 省, city, 市 and detail joined into one string.
		assertEquals("广东省深圳市科技园1号", order.getString("Address"));
		assertEquals("0", new JSONObject(server("/PrizeController/getPrizes", "")).getJSONObject("errDesc").getString("Score"));
	}

	@Test
	public void theOrdersListAndOneOrdersDetail() throws Exception {
		server("/MemberController/signIn", "");
		String addressId = new JSONObject(server("/MemberController/addAddress",
				"name=Han Meimei&phone=13700000000&address=" + enc("浙江省杭州市西湖路2号"))).getJSONObject("errDesc").getString("AddressID");
		// The order is placed directly on the server; prize ID 4 is the one that comes back below
		// as the sticker sheet costing 5.
		String orderId = new JSONObject(server("/OrderController/exchange", "prizeID=4&addressID=" + addressId))
				.getJSONObject("errDesc").getString("ID");

		// A pushed web page asks for the orders through the JS bridge.
		Object bridge = webBridge();
		// Invoked as the page's script would invoke it, on the test thread; the idle that follows
		// runs whatever it posted to the main looper.
		call(bridge, "jumpClientOrder");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ExchangeRecordActivity record = next(ExchangeRecordActivity.class);
		ListView list = record.findViewById(R.id.activity_exchange_record_listview);
		TestBackend.waitUntil(() -> list.getAdapter() != null);
		// Builds the first row straight from the adapter instead of relying on a laid-out list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sticker sheet", text(row.findViewById(R.id.tv_name)));
		assertEquals("5", text(row.findViewById(R.id.tv_needSweat)));
		assertEquals(string(R.string.state0), text(row.findViewById(R.id.tv_type)));

		// Extras as a caller of the detail screen passes them; "whitchone" is kept as it stands.
		Intent intent = new Intent(record, ExchangeDetailActivity.class).putExtra("orderID", orderId)
				.putExtra("name", "Sticker sheet").putExtra("whitchone", 2);
		ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, intent).setup().get();
		waitForText(detail.findViewById(R.id.activity_exchange_detail_tv_name), "Han Meimei");
		// The stored "浙江省杭州市西湖路2号" is shown split back into 浙江, 杭州 and 西湖路2号.
		assertEquals("浙江", text(detail.findViewById(R.id.activity_exchange_detail_tv_province)));
		assertEquals("杭州", text(detail.findViewById(R.id.activity_exchange_detail_tv_city)));
		assertEquals("西湖路2号", text(detail.findViewById(R.id.activity_exchange_detail_tv_address)));
		assertEquals(string(R.string.order_detail), text(detail.findViewById(R.id.tv_head)));
		assertEquals(string(R.string.state0), text(detail.findViewById(R.id.activity_exchange_detail_tv_state)));
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void aSecondSignInTheSameDayIsRefused() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent(main, SignActivity.class)).setup().get();
		sign.findViewById(R.id.activity_sign_btn_sign).performClick();
		waitForToast(string(R.string.qiandao1));
		// The screen records today's date in yyyy-MM-dd form as the day of the last sign-in.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), PrefsUtil.getString(app, "haveQianDao", ""));
		// Clears the recorded toasts, so the next wait can only pass on a toast shown after the
		// second click.
		ShadowToast.reset();
		sign.findViewById(R.id.activity_sign_btn_sign).performClick();
		waitForToast(string(R.string.qiandao2));
		// Still 5 on the server, so the refused second sign-in added nothing.
		assertEquals("5", new JSONObject(server("/PrizeController/getPrizes", "")).getJSONObject("errDesc").getString("Score"));
	}

	@Test
	public void tooFewSweatPointsAreRefused() throws Exception {
		server("/MemberController/signIn", "");
		server("/MemberController/addAddress", "name=Li Lei&phone=13900000000&address=" + enc("广东省深圳市科技园1号"));
		// "My sweat": 5 points for grip tape of 100, the prize's dialog says how many are missing.
		MySweatActivity sweat = Robolectric.buildActivity(MySweatActivity.class, new Intent(main, MySweatActivity.class)).setup().get();
		GridView grid = sweat.findViewById(R.id.mysweat_gridview);
		TestBackend.waitUntil(() -> grid.getAdapter() != null);
		// Position 0 of the sweat grid is the 100-point grip tape.
		grid.performItemClick(null, GRIP_TAPE, 0);
		next(AwardActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.exc_btn).performClick();
		// With too few points, no exchange screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// 100 needed minus 5 held gives the 95 shown as missing.
		assertEquals(string(R.string.not_enough) + "95" + string(R.string.sweat),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_succeed_tv_sweat)));

		// The award page's list still says 5 after the stickers took them: the server refuses.
		ListView prizes = prizeList(show(new AwardFragmentNew()));
		// The first exchange spends all 5 points, but the list keeps showing the old balance.
		exchangeStickers(prizes);
		assertEquals(string(R.string.exchange_succeed),
				text(waitForDialog(R.id.dialog_exchange_succeed_tv_title).findViewById(R.id.dialog_exchange_succeed_tv_title)));
		// The second exchange reaches the server with 0 points and is refused; only one order may
		// exist.
		exchangeStickers(prizes);
		waitForToast(string(R.string.tijiaook1));
		assertEquals(1, new JSONObject(server("/OrderController/getOrders", "")).getJSONObject("errDesc")
				.getJSONArray("ExchangeList").length());
	}

	@Test
	public void theAddressFormNeedsEveryFieldAndUpdatesTheSavedAddress() throws Exception {
		server("/MemberController/addAddress", "name=Li Lei&phone=13900000000&address=" + enc("广东省深圳市科技园1号"));
		Object bridge = webBridge();
		call(bridge, "jumpClientAddress");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		SecondExchangeActivity address = next(SecondExchangeActivity.class);
		// The city field fills from the address saved above, so its text shows that loading has
		// finished.
		waitForText(address.findViewById(R.id.activity_first_exchange_et_city), "深圳");
		assertEquals("广东", text(address.findViewById(R.id.activity_first_exchange_et_province)));
		assertEquals("Li Lei", text(address.findViewById(R.id.activity_first_exchange_et_name)));

		address.findViewById(R.id.activity_first_exchange_btn_edit).performClick();
		// Clearing one field must make save fail at once with a toast, before any request, which
		// is why the next line checks without waiting.
		type(address, R.id.activity_first_exchange_et_address, "");
		address.findViewById(R.id.activity_first_exchange_btn_save).performClick();
		assertEquals(string(R.string.xinxi), ShadowToast.getTextOfLatestToast());

		type(address, R.id.activity_first_exchange_et_address, "软件园3号");
		address.findViewById(R.id.activity_first_exchange_btn_save).performClick();
		waitForToast(string(R.string.modifyok));
		// The saved address is replaced, not added: the first entry carries the new detail.
		assertEquals("广东省深圳市软件园3号", new JSONObject(server("/MemberController/getAddress", ""))
				.getJSONArray("errDesc").getJSONObject(0).getString("Address"));
	}

	@Test
	public void theRulesScreensShowHowSweatIsEarned() throws Exception {
		// The older AwardFragment carries the rule-explanation button.
		AwardFragment award = show(new AwardFragment());
		award.getView().findViewById(R.id.fragment_award_iv_requestion).performClick();
		RuleExplainActivity rules = next(RuleExplainActivity.class);
		ListView list = rules.findViewById(R.id.lv_rules);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(string(R.string.achieve_road2), text(list.getAdapter().getView(1, null, list)
				.findViewById(R.id.item_rule_explain_tv_achieve_road)));

		MySweatActivity sweat = Robolectric.buildActivity(MySweatActivity.class, new Intent(main, MySweatActivity.class)).setup().get();
		// The right-hand header button opens the sweat rules as a web page, identified by its
		// "sign" extra.
		sweat.findViewById(R.id.tv_right).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(DataWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("getScoreRule", web.getStringExtra("sign"));
		assertEquals(string(R.string.sweat_explain), web.getStringExtra("title"));
	}

	// ------------------------------------------------------------------ shared steps

	private String server(String path, String form) throws Exception {
		// Posts the form to API plus path with this test's cookie and returns the response body.
		return TestBackend.post(API + path, form, cookie);
	}

	private static String enc(String s) throws Exception {
		// Encoded as UTF-8 so the Chinese address and its spaces survive in the form body.
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	private <T extends Fragment> T show(T fragment) {
		// commitNow attaches the fragment synchronously, and the idle runs what its start posted.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ShadowLooper.idleMainLooper();
		return fragment;
	}

	private <T extends Activity> T next(Class<T> screen) {
		// Consumes the next started intent, checks its target class and builds that screen from
		// the intent itself, so its extras reach the activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The DataWebActivity of a pushed web page (as MyApplication opens it) and its JS bridge. */
	private Object webBridge() {
		Intent push = new Intent(app, DataWebActivity.class).putExtra("url", API + "/InviteController/showInvitePage")
				.putExtra("title", "Sweat").putExtra("sign", "buy");
		DataWebActivity web = Robolectric.buildActivity(DataWebActivity.class, push).setup().get();
		// The object the web view registered under the name "JavaScriptInterface", on which call()
		// invokes methods by name.
		return shadowOf((WebView) web.findViewById(R.id.web)).getJavascriptInterface("JavaScriptInterface");
	}

	private static void call(Object bridge, String method) throws Exception {
		// getMethod with no parameter types matches only a public, no-argument method of that
		// name.
		java.lang.reflect.Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true); // the page's script calls it; the class is package-private
		m.invoke(bridge);
	}

	private ListView prizeList(Fragment award) throws InterruptedException {
		ListView prizes = award.getView().getRootView().findViewById(R.id.fragment_award_exchange_sweat_listview);
		TestBackend.waitUntil(() -> prizes.getAdapter() != null);
		return prizes;
	}

	private static void openPrize(ListView prizes, int position) {
		// Clicks the row's exchange label, not the list item, as a user taps the button inside the
		// row.
		prizes.getAdapter().getView(position, null, prizes).findViewById(R.id.item_award_listview_tv_exchange).performClick();
	}

	/** Prize list -> detail -> exchange screen with the saved address -> confirm. */
	private void exchangeStickers(ListView prizes) throws InterruptedException {
		openPrize(prizes, STICKERS);
		ShadowDialog.getLatestDialog().findViewById(R.id.exc_btn).performClick();
		FirstExchangeActivity exchange = next(FirstExchangeActivity.class);
		// The address already exists here, so readiness shows as the submit bar instead of the
		// save button.
		TestBackend.waitUntil(() -> exchange.findViewById(R.id.activity_first_exchange_ll_submit).getVisibility() == View.VISIBLE);
		exchange.findViewById(R.id.activity_first_exchange_btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_btn_exchange).performClick();
	}

	private static void fill(Activity form, String name, String phone, String province, String city, String detail) {
		// Fields are typed in the form's order: name, phone, province, city and the rest of the
		// address.
		type(form, R.id.activity_first_exchange_et_name, name);
		type(form, R.id.activity_first_exchange_et_number, phone);
		type(form, R.id.activity_first_exchange_et_province, province);
		type(form, R.id.activity_first_exchange_et_city, city);
		type(form, R.id.activity_first_exchange_et_address, detail);
	}

	private static void waitForText(View view, String expected) throws InterruptedException {
		try {
			// On timeout, waitUntil's AssertionError is replaced below by assertEquals, so a
			// failure shows the expected and the actual text.
			TestBackend.waitUntil(() -> expected.equals(text(view)));
		} catch (AssertionError e) {
			assertEquals(expected, text(view));
		}
	}

	/** The latest dialog, once it is the one holding the view. */
	private static Dialog waitForDialog(int viewId) throws InterruptedException {
		// An earlier dialog may still be the latest, so the wait also requires the given view
		// inside it.
		TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForToast(String expected) throws InterruptedException {
		try {
			// As in waitForText, a timeout falls through to an assertion that reports the latest
			// toast's text.
			TestBackend.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}
}
