/*
 * Robolectric tests of the share cards, push-message handling and the update check, each run
 * against a test backend as a newly logged-in user. Tests seed sport data with upload or
 * uploadStrokes, start the app through start(), then follow clicks with open(), next() or
 * cropAndPost(), each of which reads the intent the last click recorded and builds that screen.
 * Results are checked on screen, in the QR code a card shows (decoded by qrText), and on the
 * server through server() and todays(), which read the daily task counters. Push tests call the
 * handlers registered with the push SDK directly, with inFront() setting whether Android lists the
 * app's task on top.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.string;
import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.type;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static com.example.kulangxiaoyu.TestBackend.upload;
import static com.example.kulangxiaoyu.TestBackend.uploadStrokes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.AthleticsShare;
import com.example.kulangxiaoyu.activity.ChangCiShareActivity;
import com.example.kulangxiaoyu.activity.ChangNote;
import com.example.kulangxiaoyu.activity.CheckHistoryActivityNew;
import com.example.kulangxiaoyu.activity.CheckMotionActivity;
import com.example.kulangxiaoyu.activity.CropImageActivity;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.EveryDayTask;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.ShareChangciNoteActivity;
import com.example.kulangxiaoyu.activity.ShareMainActivity;
import com.example.kulangxiaoyu.activity.ShareMotioncheckActivity;
import com.example.kulangxiaoyu.activity.ShareTrainningReportActivity;
import com.example.kulangxiaoyu.activity.TrainningReportActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.fragment.PushedFragment0608;
import com.example.kulangxiaoyu.fragment.SportFragmentNew;
import com.example.kulangxiaoyu.model.MainTable;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.DateUtils;
import unnamed.NumberRounding;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;

/**
 * Share results, push messages and web campaigns, the app update check. Each test logs a new user
 * in through the stored-session start (WelcomeActivity -> MainActivity) against stubs/server, then
 * opens the screens the way their callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	/**
	 * Base address prefixed to every path this class posts to the backend with the test's cookie.
	 */
	private static final String API = "http://appserv.example";
	/**
	 * Static counter that keeps account addresses apart when two nanoTime remainders repeat.
	 */
	private static int runs;

	private Application app;
	private String cookie;
	/**
	 * Taken once per test, so every upload and date check in one test uses the same day.
	 */
	private final LocalDate today = LocalDate.now();

	@Before
	public void logIn() throws Exception {
		TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		TestBackend.mountStorage();
		String account = "share" + System.nanoTime() % 100000 + "_" + (++runs) + "@example.com";
		cookie = TestBackend.logIn(API, account);
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void theDaysCaloriesAreSharedAsAPictureWithTheInviteCode() throws Exception {
		// 900 kcal fourteen days back lies outside this week, and 350 kcal today; the card below
		// expects day 350, week 350 and all time 900 + 350 = 1250.
		upload(cookie, today.minusDays(14), 120, 900, 100, 100, 100, 320, 4);
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		MainActivity main = start();
		View home = home(main);
		// Home fields fill after the sync; today's date plus a non-empty tv_kousha mark that the
		// load has finished.
		waitFor(() -> text(home, R.id.tv_date).equals(today.toString()) && !text(home, R.id.tv_kousha).isEmpty());

		ChangNote note = open(home.findViewById(R.id.ll_calorie), ChangNote.class).get();
		waitFor(() -> !text(note, R.id.tv_week_calori).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShareChangciNoteActivity share = open(note.findViewById(R.id.tv_share), ShareChangciNoteActivity.class).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The day's, the week's and all the user's calories, as stored and as the server added them up.
		assertEquals("350Cal", text(share, R.id.activity_share_changci_tv_cal));
		assertEquals("350Cal", text(share, R.id.activity_share_changci_tv_week_cal));
		assertEquals("1250Cal", text(share, R.id.activity_share_changci_tv_total_cal));
		// The QR must hold the invite URL from the user config that start() waited for.
		assertEquals(MyApplication.getInstance().userConfig.errDesc.InviteQrUrl, qrText(share, R.id.activity_share_changci_iv_scan));

		share.findViewById(R.id.rb_weixin).performClick();
		assertEquals("Share failed: The WeChat app is not installed", ShadowToast.getTextOfLatestToast());
		// The Share task counts even though sharing failed.
		waitFor(() -> "1".equals(todays("Share")));
		// Back on the card, its back button shows, the logo is gone again and WeChat can be chosen again.
		assertEquals(View.VISIBLE, share.findViewById(R.id.activity_share_changci_iv_return).getVisibility());
		assertEquals(View.INVISIBLE, share.findViewById(R.id.activity_share_changci_rl_logo).getVisibility());
		ShadowToast.reset();
		share.findViewById(R.id.rb_weixin).performClick();
		// Exactly one toast on the second click: the button accepts a new share after the first.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theDailyShareTaskPostsTheCardInTheCommunity() throws Exception {
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		MainActivity main = start();
		// Waits for the synced day in the local database, which the task's card reads.
		waitFor(() -> DataBaseUtils.selectLastItem(MainTable.class) != null);
		// The task screen is built directly from an intent, not reached through a click.
		EveryDayTask tasks = Robolectric.buildActivity(EveryDayTask.class, new Intent(main, EveryDayTask.class)).setup().get();
		ShareMainActivity share = open(tasks.findViewById(R.id.Task2), ShareMainActivity.class).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The card of the last day played: 1.0 h, 160 strokes at up to 280 km/h, more smashes than lifts.
		assertEquals(today.toString(), text(share, R.id.activity_share_changci_tv_time));
		// 60 minutes shown as 1.0h.
		assertEquals(string(R.string.sport_time) + "1.0h", text(share, R.id.activity_share_main_tv_acttime));
		assertEquals(string(R.string.trainningreport_title02) + "160" + string(R.string.frag_sportmain_unit),
				text(share, R.id.activity_share_main_tv_count));
		assertEquals(string(R.string.frag_sportmain_speed) + "280km/h", text(share, R.id.activity_share_main_tv_rate));
		assertEquals(string(R.string.huipai_jingong), text(share, R.id.activity_share_main_tv_ball_style));
		assertEquals("350Cal", text(share, R.id.activity_share_main_tv_spend_calori));
		assertEquals(MyApplication.getInstance().userConfig.errDesc.InviteQrUrl, qrText(share, R.id.activity_share_changci_iv_scan));

		// In the app: the card is cropped to a square and posted with a few words.
		share.findViewById(R.id.rb_kulangshare).performClick();
		PostActivity0608 post = cropAndPost(share);
		type(post, R.id.et_content, "My day");
		post.findViewById(R.id.tv_send).performClick();
		waitFor(post::isFinishing);
		assertEquals("1", todays("Share"));
		assertEquals("1", todays("AddTalk"));
		// The user's only post, first in the list.
		JSONObject mine = new JSONObject(server("/SnsController/getMyPostList", "")).getJSONArray("errDesc").getJSONObject(0);
		assertEquals("My day", mine.getString("Content"));
		String picture = mine.getJSONArray("File").getString(0);
		// Worked: for "...width=640&height=640" width is "640" and the part from "height=" is
		// "height=640", so height equals width and is the last parameter: a square picture.
		String width = picture.replaceAll(".*width=(\\d+).*", "$1");
		assertEquals(picture, "height=" + width, picture.substring(picture.indexOf("height=")));
	}

	@Test
	public void theWeeklyReportIsSharedWithItsNumbersToFacebook() throws Exception {
		// Fourteen days back is in neither this week nor the last, so the week before is empty and
		// each change equals this week's value, e.g. 1.5 - 0 = 1.5 hours.
		upload(cookie, today.minusDays(14), 120, 900, 100, 100, 100, 320, 4);
		upload(cookie, today, 90, 500, 80, 30, 20, 300, 3);
		View home = home(start());
		waitFor(() -> text(home, R.id.tv_date).equals(today.toString()) && !text(home, R.id.tv_kousha).isEmpty());
		// Focus is delivered, which the history screen needs before it fills its views.
		CheckHistoryActivityNew history = open(home.findViewById(R.id.myHexagonView), CheckHistoryActivityNew.class)
				.windowFocusChanged(true).get();
		waitFor(() -> !text(history, R.id.tv_time).isEmpty());
		TrainningReportActivity report = open(history.findViewById(R.id.tv_share), TrainningReportActivity.class).get();
		ShareTrainningReportActivity share = open(report.findViewById(R.id.tv_share), ShareTrainningReportActivity.class).get();
		// The week against the empty week before: 1.5 h, 160 strokes, 500 kcal, 300 km/h, each up by as much.
		assertEquals(DateUtils.toDirName(today.toString()).replace("月", "/").replace("年", "/"),
				text(share, R.id.activity_share_changci_tv_time));
		assertEquals("1.5", text(share, R.id.tv_sporttime));
		assertEquals("160", text(share, R.id.tv_num));
		assertEquals("500", text(share, R.id.tv_deplete));
		assertEquals("300", text(share, R.id.tv_maxspeed));
		assertEquals("1.5", text(share, R.id.tv_change01));
		assertEquals("160", text(share, R.id.tv_change02));
		assertEquals(View.VISIBLE, share.findViewById(R.id.up_or_down04).getVisibility());
		// The weekly report's QR holds a fixed site address, not the invite URL.
		assertEquals("http://www.shuttle.example", qrText(share, R.id.activity_share_changci_iv_scan));

		// Outside China only Facebook is offered; the SDK stand-in reports the share failed.
		assertEquals(View.GONE, share.findViewById(R.id.share_radio).getVisibility());
		share.findViewById(R.id.rb_facebook).performClick();
		assertEquals("Share failed: Facebook is not available", ShadowToast.getTextOfLatestToast());
		// A failed share on this platform also finishes the screen.
		assertTrue(share.isFinishing());
		waitFor(() -> "1".equals(todays("Share")));
	}

	@Test
	public void theDaysGameAndItsBestStrokeAreShared() throws Exception {
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		// 60 strokes for today, which the game card below shows along with the top speed of 259.
		uploadStrokes(cookie, today, 60, 200);
		View home = home(start());
		waitFor(() -> text(home, R.id.tv_date).equals(today.toString()) && !text(home, R.id.tv_kousha).isEmpty());
		ChangNote note = open(home.findViewById(R.id.ll_changci_num), ChangNote.class).get();
		waitFor(() -> !text(note, R.id.ci).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// The game's card: its strokes, top speed and the four scores as the notes show them.
		ChangCiShareActivity game = open(note.findViewById(R.id.tv_share), ChangCiShareActivity.class).get();
		assertEquals("60", text(game, R.id.tv_huipai_num));
		assertEquals("259", text(game, R.id.maxspeed));
		// The card must show the same four values as the note; which note view feeds which card
		// view is fixed by these pairs.
		assertEquals(text(note, R.id.bfl_data), text(game, R.id.baofa_goal));
		assertEquals(text(note, R.id.nl_data), text(game, R.id.duikang_goal));
		assertEquals(text(note, R.id.fyl_data), text(game, R.id.fanying_goal));
		assertEquals(text(note, R.id.dk_data), text(game, R.id.naili_goal));
		game.findViewById(R.id.rb_qq).performClick();
		assertEquals("Share failed: QQ is not available", ShadowToast.getTextOfLatestToast());
		// The share picture was written to its file even though the share itself failed.
		assertTrue(new File(StoragePaths.shareImgPath).length() > 0);
		waitFor(() -> "1".equals(todays("Share")));

		// The day's fastest smash (259 km/h): its level, the distance the shuttle would fly and the force rate.
		CheckMotionActivity motion = Robolectric.buildActivity(CheckMotionActivity.class).setup().windowFocusChanged(true).get();
		waitFor(() -> !text(motion, R.id.textView7).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShareMotioncheckActivity stroke = open(motion.findViewById(R.id.bt_share), ShareMotioncheckActivity.class).get();
		assertEquals("259", text(stroke, R.id.tv_huipaisudu));
		// The level text the share card shows for this 259 km/h stroke.
		assertEquals(string(R.string.sharedialog300), text(stroke, R.id.tv_share));
		// Integer division: 259 × 800 = 207200, / 350 = 592.
		assertEquals(String.valueOf(259 * 800 / 350), text(stroke, R.id.textView7));
		// 359 × 200 = 71800, / 45 = 1595, the remainder of 25 dropped.
		assertEquals(String.valueOf(359 * 200 / 45), text(stroke, R.id.textView9));
		stroke.findViewById(R.id.rb_weixin).performClick();
		assertEquals("Share failed: The WeChat app is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStrokeCardIsTheFastestStrokesNotTheLastOnes() throws Exception {
		// Two games: the second's first stroke is the day's fastest (289 km/h, force 360), its last (288) has force 361.
		uploadStrokes(cookie, today, 62, 200);
		start();
		CheckMotionActivity motion = Robolectric.buildActivity(CheckMotionActivity.class).setup().windowFocusChanged(true).get();
		waitFor(() -> !text(motion, R.id.textView7).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShareMotioncheckActivity stroke = open(motion.findViewById(R.id.bt_share), ShareMotioncheckActivity.class).get();
		// The fastest stroke, 289, is shown rather than the last one.
		assertEquals("289", text(stroke, R.id.tv_huipaisudu));
		assertEquals("45", text(stroke, R.id.textView5));
		assertEquals("360", text(stroke, R.id.textView6));
		// 360 × 200 = 72000, / 45 = 1600; using the last stroke's force 361 would give 1604.
		assertEquals(String.valueOf(360 * 200 / 45), text(stroke, R.id.textView9));
	}

	@Test
	public void theUsersRankIsSharedAsAPostWithItsPicture() throws Exception {
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		MainActivity main = start();
		// The ranking page's own row (swings, all time), as the athletics page hands it to the share screen.
		JSONObject my = new JSONObject(server("/SportController/getRankByType", "type=0&class=2&page=0"))
				.getJSONObject("errDesc").getJSONObject("my");
		// Parsed into the bean the athletics page passes as the myInfo extra.
		NumberMyBean mine = new Gson().fromJson(my.toString(), NumberMyBean.class);
		Intent intent = new Intent(main, AthleticsShare.class).putExtra("currentFrag", 0).putExtra("currentPager", 0)
				.putExtra("myInfo", mine);
		AthleticsShare share = Robolectric.buildActivity(AthleticsShare.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(string(R.string.shake_title01), text(share, R.id.tv_head));
		assertEquals(mine.info.UserName, text(share, R.id.username));
		assertEquals(mine.rank, text(share, R.id.tv_paiming));
		// Example: rank "3" of allRankMember "12" gives 3 / 12 × 100 = 25, formatted by
		// NumberRounding.format before "%".
		assertEquals(NumberRounding.format(Float.parseFloat(mine.rank) / Float.parseFloat(mine.allRankMember) * 100) + "%",
				text(share, R.id.tv_rate));

		share.findViewById(R.id.rb_kulangshare).performClick();
		Intent cropIntent = shadowOf(share).getNextStartedActivity();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		// Each result is handed back by hand, since Robolectric delivers none: first the crop's,
		// then the post's.
		shadowOf(share).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Intent postIntent = shadowOf(share).getNextStartedActivity();
		PostActivity0608 post = Robolectric.buildActivity(PostActivity0608.class, postIntent).setup().get();
		post.findViewById(R.id.tv_send).performClick();
		waitFor(post::isFinishing);
		shadowOf(share).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		waitFor(() -> "1".equals(todays("Share")));
		assertEquals("1", todays("AddTalk"));
		// The post carries exactly one picture, the cropped rank card.
		assertEquals(1, new JSONObject(server("/SnsController/getMyPostList", "")).getJSONArray("errDesc")
				.getJSONObject(0).getJSONArray("File").length());
	}

	@Test
	public void aNewPostAndAFeedPostAreSharedFromTheShareSheets() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.rb_news).performClick();
		// The feed fragment has to exist with an adapter before the new-post button is used.
		waitFor(() -> feed(main) != null && feed(main).getAdapter() != null);
		main.findViewById(R.id.ptoto).performClick();
		Intent openPost = shadowOf(main).getNextStartedActivity();
		PostActivity0608 post = Robolectric.buildActivity(PostActivity0608.class, openPost).setup().get();
		type(post, R.id.et_content, "Smash practice");
		// The platform chosen here is the one the sheet offers after sending.
		post.findViewById(R.id.rb_share_qq).performClick();
		post.findViewById(R.id.tv_send).performClick();
		waitFor(post::isFinishing);
		// The post's result is handed back to the main screen, which then shows the share sheet.
		shadowOf(main).receiveResult(openPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());

		// The new post's sheet offers the platform chosen on the post screen.
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Share label and platform name, separated by one space.
		assertEquals(string(R.string.post_share) + " " + string(R.string.set_accounts_controller_text6), text(sheet.findViewById(R.id.share)));
		sheet.findViewById(R.id.share).performClick();
		assertEquals("Share failed: QQ is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isShowing());
		waitFor(() -> "1".equals(todays("Share")));

		// A post of the feed, from its row's share button: one choice, one share reported.
		ListView list = feed(main);
		// The new post reaches the feed asynchronously.
		waitFor(() -> rowOf(list, "Smash practice") >= 0);
		int row = rowOf(list, "Smash practice");
		// The row view is built fresh from the adapter; its share button opens the choices.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_share).performClick();
		Dialog choices = ShadowDialog.getLatestDialog();
		// A new dialog, not the sheet from before.
		assertTrue(choices != sheet && choices.isShowing());
		choices.findViewById(R.id.rb_qq).performClick();
		assertEquals("Share failed: QZone is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(choices.isShowing());
		waitFor(() -> "2".equals(todays("Share")));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Waits further after reaching 2 and checks again, so a late extra count from one click
		// would fail the test.
		Thread.sleep(500);
		assertEquals("2", todays("Share"));
	}

	@Test
	public void pushedMessagesOpenTheCampaignPageOrTheInboxWhileTheAppIsInFront() throws Exception {
		MainActivity main = start();
		// Set before any click, so the handler finds the app's task on top.
		inFront(main);
		String campaign = API + "/InviteController/showInvitePage";
		// Type 1 with a URL value opens that page in the web screen.
		click("Spring cup", "{\"type\":\"1\",\"value\":\"" + campaign + "\"}");
		DataWebActivity web = next(DataWebActivity.class);
		assertEquals("Spring cup", text(web, R.id.tv_head));
		assertEquals(campaign, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// The web screen's share control stays hidden for a pushed page.
		assertEquals(View.INVISIBLE, web.findViewById(R.id.tv_sharedd).getVisibility());
		// Without a title the page is named after the app.
		click("", "{\"type\":\"1\",\"value\":\"" + campaign + "\"}");
		// With an empty title the head shows a fixed app-name string.
		assertEquals("酷浪", text(next(DataWebActivity.class), R.id.tv_head));

		// A message arriving lights the red dot; its click opens the inbox, which puts the dot out.
		UMessage message = new UMessage();
		message.custom = "{\"type\":\"0\"}";
		// Delivered as an arriving notification, not a click, which only sets the red-dot flag.
		PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message);
		assertTrue(PrefsUtil.getBoolean(app, "havenewmessage", false));
		click("Reply", message.custom);
		next(InformActivity.class);
		// Opening the inbox clears the flag.
		assertFalse(PrefsUtil.getBoolean(app, "havenewmessage", true));
		// The click started nothing beyond the inbox.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aCampaignPushClickedWhileTheAppIsAwayOpensAtItsNextStart() throws Exception {
		String campaign = API + "/InviteController/showInvitePage";
		// No inFront call, so Android lists no task for the app and it counts as away.
		click("Spring cup", "{\"type\":\"1\",\"value\":\"" + campaign + "\"}");
		// The click relaunches the app from its launcher entry and keeps the URL for later.
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(campaign, PrefsUtil.getString(app, "mPushUrl", ""));

		MainActivity main = start();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent web = null;
		// Drains every recorded start and keeps the last web-screen intent; if none was started,
		// web stays null and the next line fails.
		for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
			web = DataWebActivity.class.getName().equals(i.getComponent().getClassName()) ? i : web;
		}
		assertEquals(campaign, web.getStringExtra("url"));
		assertEquals("SportApp", web.getStringExtra("title"));
		// The stored URL is cleared once it has been used.
		assertEquals("", PrefsUtil.getString(app, "mPushUrl", ""));

		// A message of no known kind only brings the app back, and nothing waits for the next start.
		click("?", "not json");
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// No flag to open the inbox is left behind either.
		assertFalse(PrefsUtil.getBoolean(app, "mStartInbform", false));
		assertEquals("", PrefsUtil.getString(app, "mPushUrl", ""));
	}

	@Test
	public void closingTheWeeklyGoalPopupChecksForAnAppUpdateAndTheAppGoesOn() throws Exception {
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		MainActivity main = start();
		View home = home(main);
		ShadowApplication shadowApp = shadowOf(app);
		// The weekly goal popup appears after start once a day with data exists.
		waitFor(() -> shadowApp.getLatestPopupWindow() != null && shadowApp.getLatestPopupWindow().isShowing());
		// Empties the queue of started screens, so the later null check only sees what closing the
		// popup starts.
		while (shadowApp.getNextStartedActivity() != null) {
			// what the main screen opened on its own is not part of this job
		}
		View popup = shadowApp.getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.activity_train_iv_close).performClick();
		// Two seconds of main-thread work, enough for the update check to answer.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The update check (Umeng's) finds no newer version: no dialog, no download, the home stays.
		assertFalse(shadowApp.getLatestPopupWindow().isShowing());
		// No dialog at all was shown during this test.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowApp.getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals(today.toString(), text(home, R.id.tv_date));
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void withoutADayPlayedThereIsNothingToShare() throws Exception {
		MainActivity main = start();
		View home = home(main);
		ChangNote calories = open(home.findViewById(R.id.ll_calorie), ChangNote.class).get();
		calories.findViewById(R.id.tv_share).performClick();
		// Without a played day, the calorie note only toasts, and the game note toasts a different
		// text.
		assertEquals(string(R.string.cant_share_calorie), ShadowToast.getTextOfLatestToast());
		ChangNote games = open(home.findViewById(R.id.ll_changci_num), ChangNote.class).get();
		games.findViewById(R.id.tv_share).performClick();
		assertEquals(string(R.string.not_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calories).getNextStartedActivity());
		assertNull(shadowOf(games).getNextStartedActivity());

		// The daily task's card falls back to zeros; without storage no picture can be made for a post.
		EveryDayTask tasks = Robolectric.buildActivity(EveryDayTask.class, new Intent(main, EveryDayTask.class)).setup().get();
		ShareMainActivity share = open(tasks.findViewById(R.id.Task2), ShareMainActivity.class).get();
		// The task's card shows a no-data toast and falls back to dashes and zeros.
		assertEquals(string(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
		assertEquals("----/--/--", text(share, R.id.activity_share_changci_tv_time));
		assertEquals("0Cal", text(share, R.id.activity_share_main_tv_spend_calori));
		// Unmounted storage leaves no place for the card's picture, so the in-app share stops with
		// share_fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		share.findViewById(R.id.rb_kulangshare).performClick();
		assertEquals(string(R.string.share_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
		// Nothing counted: no share was made.
		assertEquals("0", todays("Share"));
	}

	@Test
	public void aCancelledCropReportsNoShareAndThePlainShareGoesToAndroidsChooser() throws Exception {
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		View home = home(start());
		waitFor(() -> text(home, R.id.tv_date).equals(today.toString()) && !text(home, R.id.tv_kousha).isEmpty());
		ChangNote note = open(home.findViewById(R.id.ll_sport_type), ChangNote.class).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShareChangciNoteActivity share = open(note.findViewById(R.id.tv_share), ShareChangciNoteActivity.class).get();
		assertEquals(string(R.string.sport_type_analysis_title), text(share, R.id.activity_share_tv_type));
		// The sport-type card hides its calorie row.
		assertEquals(View.GONE, share.findViewById(R.id.ll_cal).getVisibility());

		share.findViewById(R.id.rb_kulangshare).performClick();
		Intent cropIntent = shadowOf(share).getNextStartedActivity();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		// Cancel sets RESULT_CANCELED, which is handed back to the share screen.
		crop.findViewById(R.id.crop_cancel).performClick();
		shadowOf(share).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		// No post screen follows a cancelled crop.
		assertNull(shadowOf(share).getNextStartedActivity());
		// The card shows its return and head views again and stays open.
		assertEquals(View.VISIBLE, share.findViewById(R.id.activity_share_changci_iv_return).getVisibility());
		assertEquals(View.VISIBLE, share.findViewById(R.id.activity_share_changci_iv_head).getVisibility());
		assertFalse(share.isFinishing());

		// The title bar's share hands the card's picture to the apps of the phone.
		share.findViewById(R.id.tv_share).performClick();
		// The title bar's share starts Android's chooser around an ACTION_SEND intent.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream URI's path has to name a non-empty picture file.
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.length() > 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Handing the picture to the chooser counts no share.
		assertEquals("0", todays("Share"));
	}

	// ------------------------------------------------------------------ shared steps

	/** Stores the session as a logged-in app keeps it and starts the app: Welcome, then the main screen. */
	private MainActivity start() throws Exception {
		TestBackend.storeSession(cookie);
		// Date.getDate() is the day of the month, so this stores today's day number.
		PrefsUtil.putInt(app, "refreshdate", new Date().getDate());
		MainActivity main = TestBackend.startMain().get();
		// Waits for the user config, which the QR checks read for the invite URL.
		waitFor(() -> MyApplication.getInstance().userConfig != null);
		return main;
	}

	private static View home(MainActivity main) {
		// Returns the home fragment's view, or null when it is not attached, which makes the
		// caller fail.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SportFragmentNew) {
				return f.getView();
			}
		}
		return null;
	}

	/** Android lists the app's task on top, as when the user is in the app. */
	private void inFront(Activity screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen.getComponentName();
		task.baseActivity = screen.getComponentName();
		// A single running task whose top and base are the given screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The user taps a pushed notification: the push SDK hands it to the handler the app registered. */
	private void click(String title, String custom) {
		UMessage message = new UMessage();
		message.title = title;
		message.custom = custom;
		// Calls the click handler the app registered with the push SDK, as a tap on the
		// notification would.
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
	}

	/** Builds the screen the app started last. */
	private <T extends Activity> T next(Class<T> screen) {
		// Read from the application's shadow, since push handlers start screens from the
		// application context.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The community feed's list. */
	private static ListView feed(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// The fragment can exist before its view does; such a fragment is skipped, so callers
			// wait for a non-null list.
			if (f instanceof PushedFragment0608 && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.exchange_trands_listView);
			}
		}
		return null;
	}

	/** The position of the feed's post with this text, or -1. */
	private static int rowOf(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not posts are skipped; only a post whose content matches exactly
			// counts.
			if (item instanceof PushedBeans.PushedData.PostListData
					&& content.equals(((PushedBeans.PushedData.PostListData) item).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a view and builds the screen it starts. */
	private static <T extends Activity> ActivityController<T> open(View v, Class<T> screen) {
		v.performClick();
		// The view's context has to be the activity that started the screen; the cast fails
		// otherwise.
		Intent next = shadowOf((Activity) v.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Confirms the crop the share screen asked for, hands the result back and builds the post screen it opens. */
	private PostActivity0608 cropAndPost(Activity share) {
		Intent cropIntent = shadowOf(share).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		shadowOf(share).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Intent postIntent = shadowOf(share).getNextStartedActivity();
		assertEquals(PostActivity0608.class.getName(), postIntent.getComponent().getClassName());
		// The post screen is opened with CANSHARE false, and the share screen finishes once it
		// hands over.
		assertFalse(postIntent.getBooleanExtra("CANSHARE", true));
		assertTrue(share.isFinishing());
		return Robolectric.buildActivity(PostActivity0608.class, postIntent).setup().get();
	}

	/** The text of the QR code an image view shows (its clear modules read as white paper). */
	private static String qrText(Activity a, int id) throws Exception {
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Fully transparent pixels (alpha 0, e.g. 0x00000000) become opaque white, since their
			// zero colour would read as black; opaque pixels stay as they are.
			pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
		}
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}

	/** Today's count of a daily task on the server (Share, AddTalk, AddResponse). */
	private String todays(String task) {
		try {
			// Any failure becomes an AssertionError, so lambdas passed to waitFor can call this
			// without handling checked exceptions.
			return new JSONObject(server("/ScoreController/getMemberTaskFinished", "")).getJSONObject("errDesc").getString(task);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String server(String path, String form) throws Exception {
		// Every direct server call sends this test's cookie as the logged-in user.
		return TestBackend.post(API + path, form, cookie);
	}

	/** Lets the app run (its clock too) until the condition holds, while the server answers. */}
