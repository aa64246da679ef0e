/*
 * Drives the app's community and news screens end to end under Robolectric, against a local test
 * backend, with a newly registered user for each test. Each test first registers and stores a
 * session in logIn, then starts the main screen and taps real views. Each following activity is
 * built by open from the intent that the previous screen recorded, so every hop follows the app's
 * own intents. Server state is seeded and checked through call, which posts forms with this user's
 * cookie, while asAnother and postByAnother create content as a second user. The feed helpers read
 * rows by having the adapter build each view afresh, and drag sends synthetic touch sequences to
 * pull or scroll the list.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.type;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static com.example.kulangxiaoyu.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.fragment.NewsFragmentNew;
import com.example.kulangxiaoyu.fragment.PushedFragment0608;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.activity.TopicActivity;
import com.example.kulangxiaoyu.activity.TopicDetailActivity;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.LikelistActivity;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.views.RefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The community tab (feed, post, post detail, people) and news, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	/**
	 * Base URL for every form post; the banner test also expects article URLs under this host.
	 */
	private static final String API = "http://appserv.example";
	private static int users;

	/**
	 * Kept so that asAnother can log this user back in with the same account and password.
	 */
	private String account;
	/**
	 * Cookie header from the registration; call sends it with every request.
	 */
	private String cookie;
	/**
	 * Set by startApp and read by every feed helper, so startApp (directly or through
	 * openCommunity) must run before any of them.
	 */
	private MainActivity main;

	/**
	 * Runs before each test: starts the backend, registers a fresh account with password secret1
	 * and stores that registration's cookie as the app's session, so the app starts already signed
	 * in.
	 */
	@Before
	public void logIn() throws Exception {
		// A new start of the app: the feed list's drag flag (static) is not left from the previous test.
		RefreshListView.touchMoved = false;
		TestBackend.start();
		account = "community" + (++users) + "_" + System.nanoTime() + "@example.com";
		TestBackend.post(API + "/BadmintonLoginController/emailRegister", "useraccount=" + account + "&pwd=secret1", null);
		cookie = TestBackend.lastCookie();
		TestBackend.storeSession(cookie);
		// Stores a "refreshdate" between 1 and 28 derived from the day of the month: Date.getDate
		// gives 1 to 31, so on the 30th it stores 30 % 28 + 1 = 3.
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate() % 28 + 1);
	}

	/** The launcher screen restores the stored session and opens the main screen. */
	private MainActivity startApp() throws Exception {
		// get() hands back the built MainActivity, which is kept in main for the other helpers.
		main = TestBackend.startMain().get();
		return main;
	}

	/** The community tab, and its feed page once the server's first page has arrived. */
	private PushedFragment0608 openCommunity() throws Exception {
		startApp();
		// Clicking rb_news switches to the community tab; the feed only counts as ready once its
		// fragment has a view and its adapter holds more than three entries.
		main.findViewById(R.id.rb_news).performClick();
		waitFor(() -> feed() != null && feedList().getAdapter() != null && feedList().getAdapter().getCount() > 3);
		return feed();
	}

	private PushedFragment0608 feed() {
		// A feed fragment without a view is skipped, so null means the tab is not built yet and
		// openCommunity keeps waiting.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PushedFragment0608 && f.getView() != null) {
				return (PushedFragment0608) f;
			}
		}
		return null;
	}

	private ListView feedList() {
		// Dereferences feed() directly, so it is only called after openCommunity's wait has seen
		// the fragment.
		return (ListView) feed().getView().findViewById(R.id.exchange_trands_listView);
	}

	/** The text of the feed rows (after the list's two header rows). */
	private String feedText() {
		StringBuilder all = new StringBuilder();
		ListView list = feedList();
		// Entries whose getItem is null are skipped; the doc comment says these are the header
		// rows. Each remaining row is inflated anew with no recycled view, so the text follows the
		// adapter's current data. The result has one line per post, newest first, e.g. "Warm-up
		// 9\nWarm-up 8\n…".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				View row = list.getAdapter().getView(i, null, list);
				all.append(((TextView) row.findViewById(R.id.tv_msg_content)).getText()).append('\n');
			}
		}
		return all.toString();
	}

	private JSONObject call(String path, String form) throws Exception {
		// Posts with this user's cookie and parses the whole answer as JSON; the tests read
		// "errDesc" for data and "ret" for status codes.
		return new JSONObject(TestBackend.post(API + path, form, cookie));
	}

	/** A swipe on a view from one height to another. */
	private static void drag(View v, float fromY, float toY) {
		// The gesture is one DOWN, ten evenly spaced MOVEs 10 ms apart, and an UP at 120 ms. From
		// 10 to 600, each move goes 59 px further (69, 128, …, 600); a downward drag pulls to
		// refresh, and an upward one such as 280 to 20 scrolls toward the list's end.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Another user (registered here) sends the given form to a path; then this test's user logs in
	 * again, so that its session stays the server's latest. Answers the other user's cookie header.
	 */
	private String asAnother(String path, String form) throws Exception {
		// nanoTime alone keeps this second account unique.
		String other = "author" + System.nanoTime() + "@example.com";
		TestBackend.post(API + "/BadmintonLoginController/emailRegister", "useraccount=" + other + "&pwd=secret2", null);
		// Keeps only the name=value part before the first ';' of each stored cookie and joins the
		// parts into one Cookie header: "sid=ab; Path=/" and "id=42; Path=/" give "sid=ab; id=42".
		String otherCookie = String.join("; ", TestBackend.lastCookies.stream().map(c -> c.split(";")[0]).toArray(String[]::new));
		TestBackend.post(API + path, form, otherCookie);
		// The login's answer is not read; the cookie field keeps its value from logIn.
		TestBackend.post(API + "/BadmintonLoginController/accountLogin", "account=" + account + "&pwd=secret1", null);
		return otherCookie;
	}

	/** Another user writes a post; answers its ID and the author's ID. */
	private String[] postByAnother(String content, byte[] picture) throws Exception {
		// getUserInfo with an empty form only registers the author and returns the author's
		// cookie; the post itself is sent afterwards with that cookie.
		String otherCookie = asAnother("/MemberController/getUserInfo", "");
		// Without a picture, the post is a plain form with spaces written as '+', and addTalk's
		// errDesc is the new post's ID; with a picture, upload sends it as multipart.
		String id = picture == null
				? new JSONObject(TestBackend.post(API + "/SnsController/addTalk", "content=" + content.replace(' ', '+'), otherCookie)).getString("errDesc")
				: upload(content, picture, otherCookie);
		// Extracts the value of the cookie named id: "sid=ab; id=42" becomes "42". If no cookie is
		// named id, the pattern does not match and the whole header comes back unchanged.
		String author = otherCookie.replaceAll("(^|.*; )id=([^;]*).*", "$2");
		return new String[] { id, author };
	}

	/** A post with one picture, sent as the post screen sends it (multipart, file0). */
	private String upload(String content, byte[] picture, String as) throws Exception {
		// The request goes through an HTTP proxy at the test backend's local port, which
		// TestBackend.start() reports, so the API host's request reaches that backend.
		HttpURLConnection c = (HttpURLConnection) new URL(API + "/SnsController/addTalk").openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestBackend.start().port())));
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", as);
		// The boundary XyZ must match the delimiters written below: a "content" field, then the
		// picture as file0 named a.png, closed by "--XyZ--".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + content
					+ "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"a.png\"\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(picture);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// Opening the input stream completes the request; as with the plain form, errDesc holds
		// the new post's ID.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("errDesc");
		}
	}

	/**
	 * Encodes a blank RGB image of the given size as PNG bytes; the post screen test expects the
	 * server to report these dimensions back.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Taps the feed row of the post with this text and opens the post detail screen it starts. */
	private TopicDetailActivity_New openPost(String content) throws Exception {
		// Finds the row by the post bean's exact content rather than by position, because header
		// rows and other posts shift the indexes.
		ListView list = feedList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PushedBeans.PushedData.PostListData && content.equals(((PushedBeans.PushedData.PostListData) item).getContent())) {
				// The tap waits until the list's static drag flag is clear; logIn resets the same
				// flag.
				waitFor(() -> !RefreshListView.touchMoved);
				// The row's position is passed as both the position and the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				TopicDetailActivity_New detail = (TopicDetailActivity_New) open(main);
				// The detail screen counts as open only once trands_comment shows the post's text,
				// which arrives asynchronously.
				waitFor(() -> content.equals(text(detail, R.id.trands_comment)));
				return detail;
			}
		}
		// Reached when no feed row carries exactly this text.
		throw new AssertionError("not in the feed: " + content);
	}

	/** Builds the activity that the given one started last. */
	private static Activity open(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// start. Tests that still need the intent for receiveResult read it first with
		// peekNextStartedActivity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		try {
			// Loads the class named in the intent's component and builds it with that intent;
			// setup takes it through creation to resumed, so its views exist.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// Wrapping ClassNotFoundException means callers do not have to declare it.
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void feedListsTheServersPostsWithBannerRefreshesAndLoadsMore() throws Exception {
		// Ten posts by this user, Warm-up 0 the oldest and Warm-up 9 the newest, so the feed must
		// list them newest first.
		for (int i = 0; i < 10; i++) {
			call("/SnsController/addTalk", "content=Warm-up+" + i);
		}
		openCommunity();
		String first = feedText();
		assertTrue(first, first.startsWith("Warm-up 9\nWarm-up 8"));
		assertTrue(first.contains("Warm-up 0"));
		ViewPager banner = (ViewPager) feedList().findViewById(R.id.vedio_view);
		// The banner's pager holds exactly one page.
		assertEquals(1, banner.getAdapter().getCount());

		// A post written meanwhile shows after pulling the list down.
		call("/SnsController/addTalk", "content=Pulled+in");
		// Pulling the list down refreshes it, and the post written in the meantime must then head
		// the list.
		drag(feedList(), 10, 600);
		waitFor(() -> feedText().startsWith("Pulled in\n"));

		// Scrolling to the list's end appends the next page, with the older posts.
		assertTrue(!feedText().contains("Warm-up 0"));
		// With eleven posts on the server, the refreshed first page no longer reaches Warm-up 0,
		// so seeing it now can only come from the next page. Each check drags upward again until
		// that page has been appended.
		waitFor(() -> {
			drag(feedList(), 280, 20);
			return feedText().contains("Warm-up 0");
		});
		assertTrue(feedText().startsWith("Pulled in\n"));
		// Within the appended page, older posts still come after newer ones.
		assertTrue(feedText().indexOf("Warm-up 1\n") < feedText().indexOf("Warm-up 0\n"));
	}

	@Test
	public void postScreenSendsTextAndAGalleryPictureAndTheNewPostShowsInTheFeed() throws Exception {
		// The picture is written into the app's files directory so that the gallery row can point
		// at a real file.
		File picture = new File(MyApplication.getInstance().getFilesDir(), "court.png");
		Files.write(picture.toPath(), png(64, 48));
		// Set before the provider is registered; registering it under MediaStore.AUTHORITY makes
		// every MediaStore query return this one file.
		Gallery.picture = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		openCommunity();

		View postButton = main.findViewById(R.id.ptoto);
		assertEquals(View.VISIBLE, postButton.getVisibility());
		postButton.performClick();
		// peek leaves the intent recorded, so open can consume it while this copy is kept for
		// handing the result back to main.
		Intent openPost = shadowOf(main).peekNextStartedActivity();
		PostActivity0608 post = (PostActivity0608) open(main);
		type(post, R.id.et_content, "New court, new grip");
		GridView pictures = (GridView) post.findViewById(R.id.gv_images);
		// Position 0 of the post screen's picture grid opens the image chooser; choose keeps that
		// request for the result.
		pictures.performItemClick(null, 0, 0);
		Intent choose = shadowOf(post).peekNextStartedActivity();
		ImageChooseActivity chooser = (ImageChooseActivity) open(post);
		GridView galleryGrid = (GridView) chooser.findViewById(R.id.gv_images);
		// Position 1 in the chooser picks the picture and finishes the chooser; receiveResult then
		// hands its result to the post screen as if the chooser had returned.
		galleryGrid.performItemClick(null, 1, 1);
		assertTrue(chooser.isFinishing());
		shadowOf(post).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// After the choice, the grid holds two entries.
		assertEquals(2, pictures.getAdapter().getCount());
		post.findViewById(R.id.tv_send).performClick();
		// The post screen finishing marks the end of the send.
		waitFor(post::isFinishing);

		// The post screen's result goes back to main under the original request with RESULT_OK;
		// the feed must then show the new post at its top.
		shadowOf(main).receiveResult(openPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		waitFor(() -> feedText().startsWith("New court, new grip\n"));
		JSONObject mine = call("/SnsController/getMyPostList", "page=1").getJSONArray("errDesc").getJSONObject(0);
		assertEquals("New court, new grip", mine.getString("Content"));
		// The stored file's URL must end with the picture's own size, 64 by 48.
		assertTrue(mine.getJSONArray("File").getString(0), mine.getJSONArray("File").getString(0).endsWith("?width=64&height=48"));
		// The AddTalk task reads "1" after this one post.
		assertEquals("1", call("/ScoreController/getMemberTaskFinished", "").getJSONObject("errDesc").getString("AddTalk"));
	}

	@Test
	public void postDetailRepliesLikesUnlikesAndListsTheLikes() throws Exception {
		String postId = postByAnother("Who plays on Sunday?", null)[0];
		openCommunity();
		TopicDetailActivity_New detail = openPost("Who plays on Sunday?");
		// A post nobody has liked starts at 0.
		assertEquals("0", text(detail, R.id.trands_like));

		// Each tap on rl_like toggles the like, 0 to 1 to 0, and the server's likeCount must agree
		// after the unlike; a third tap likes again for the checks below.
		detail.findViewById(R.id.rl_like).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.trands_like)));
		detail.findViewById(R.id.rl_like).performClick();
		waitFor(() -> "0".equals(text(detail, R.id.trands_like)));
		assertEquals("0", call("/SnsController/getPostOf32", "postID=" + postId).getJSONObject("errDesc").getString("likeCount"));
		detail.findViewById(R.id.rl_like).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.trands_like)));

		EditText reply = (EditText) detail.findViewById(R.id.et_content);
		// The reply field is made the current focus before its text is set, as a user's tap would
		// make it.
		shadowOf(detail).setCurrentFocus(reply);
		reply.setText("Me, at ten");
		detail.findViewById(R.id.ib_send).performClick();
		// The wait ends when the comment count reads 1; the reply list must then hold exactly that
		// reply.
		waitFor(() -> "1".equals(text(detail, R.id.trands_commentnum)));
		ListView replies = (ListView) detail.findViewById(R.id.lv_responselist);
		assertEquals(1, replies.getAdapter().getCount());
		// The server must hold the reply text and the final liked state.
		JSONObject held = call("/SnsController/getPostOf32", "postID=" + postId).getJSONObject("errDesc");
		assertEquals("Me, at ten", held.getJSONArray("responseList").getJSONObject(0).getString("Content"));
		assertEquals("1", held.getString("likeCount"));

		// With one like, the likes row is visible; btn_more_likes opens the full list, whose
		// single row must carry this user's name as the server reports it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_root).getVisibility());
		detail.findViewById(R.id.btn_more_likes).performClick();
		LikelistActivity likes = (LikelistActivity) open(detail);
		ListView likers = (ListView) likes.findViewById(R.id.lv_likes);
		waitFor(() -> likers.getAdapter() != null);
		assertEquals(1, likers.getAdapter().getCount());
		View row = likers.getAdapter().getView(0, null, likers);
		assertEquals(call("/MemberController/getUserInfo", "").getJSONObject("errDesc").getString("UserName"),
				((TextView) row.findViewById(R.id.mingzi)).getText().toString());
	}

	@Test
	public void aSinglePhotoOfAPostOpensFullSize() throws Exception {
		// An 80×60 picture, so the detail screen shows its single-photo view.
		postByAnother("Our new hall", png(80, 60));
		openCommunity();
		TopicDetailActivity_New detail = openPost("Our new hall");
		View photo = detail.findViewById(R.id.album_image);
		assertEquals(View.VISIBLE, photo.getVisibility());
		photo.performClick();
		CheckPhotoActivity full = (CheckPhotoActivity) open(detail);
		// The only photo is numbered "1/1".
		assertEquals("1/1", text(full, R.id.tv_photo_index));
	}

	@Test
	public void userPageFollowsAndUnfollowsAndListsTheirPosts() throws Exception {
		String[] post = postByAnother("Doubles tonight at eight", null);
		// The author's id, taken from the id cookie, is used to read the author's friend count on
		// the server.
		String author = post[1];
		openCommunity();
		TopicDetailActivity_New detail = openPost("Doubles tonight at eight");
		detail.findViewById(R.id.imgHead).performClick();
		PersonmainActiviity page = (PersonmainActiviity) open(detail);
		// The profile has loaded once its post count reads "1", the author's only post; taps made
		// before that are covered by the next test.
		waitFor(() -> "1".equals(text(page, R.id.tv_tiezi)));
		assertEquals(text(detail, R.id.trands_name), text(page, R.id.mingzi));
		TextView follow = (TextView) page.findViewById(R.id.tv_guanzhu);
		assertEquals(View.VISIBLE, follow.getVisibility());

		// The follow toast appears at once, while the button's label changes only after the server
		// answers, which is why the label is awaited.
		follow.performClick();
		assertEquals(page.getString(R.string.activity_personalmain_tv_guanzhu1), ShadowToast.getTextOfLatestToast());
		waitFor(() -> page.getString(R.string.activity_topicdetail_bt_delfriend).equals(follow.getText().toString()));
		assertEquals("1", call("/SnsController/getUserSnsInfo", "userId=" + author).getJSONObject("errDesc").getString("FriendCount"));
		follow.performClick();
		waitFor(() -> page.getString(R.string.activity_topicdetail_bt_addfriend).equals(follow.getText().toString()));
		assertEquals("0", call("/SnsController/getUserSnsInfo", "userId=" + author).getJSONObject("errDesc").getString("FriendCount"));

		// ll_dongtai opens the author's post list; the wait needs more than two entries, and row 1
		// must hold the author's post.
		page.findViewById(R.id.ll_dongtai).performClick();
		TopicActivity posts = (TopicActivity) open(page);
		ListView list = (ListView) posts.findViewById(R.id.lv_topiclist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Doubles tonight at eight", ((TextView) row.findViewById(R.id.tv_topic_content)).getText().toString());
	}

	@Test
	public void tapsOnAUserPageBeforeItsProfileArrivesDoNothing() throws Exception {
		postByAnother("Mixed doubles on Sunday", null);
		openCommunity();
		TopicDetailActivity_New detail = openPost("Mixed doubles on Sunday");
		// Keeps the JVM's proxy port so that it can be restored in finally.
		String port = System.getProperty("http.proxyPort");
		// ServerSocket(0) binds a free port and never accepts, so a request sent through a proxy
		// at that port gets no reply.
		try (ServerSocket silent = new ServerSocket(0)) { // the profile request gets no answer
			System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
			detail.findViewById(R.id.imgHead).performClick();
			PersonmainActiviity page = (PersonmainActiviity) open(detail);
			// Both taps come before any profile has arrived and must start no activity.
			page.findViewById(R.id.tv_guanzhu).performClick();
			page.findViewById(R.id.ll_dongtai).performClick();
			assertNull(shadowOf(page).getNextStartedActivity());
		} finally {
			// Restored even when an assertion fails, so later tests reach the backend again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aUsersPostListOpensThePostWhoseDetailFollowsTheAuthor() throws Exception {
		String author = postByAnother("Club night on Friday", null)[1];
		openCommunity();
		TopicDetailActivity_New detail = openPost("Club night on Friday");
		detail.findViewById(R.id.imgHead).performClick();
		PersonmainActiviity page = (PersonmainActiviity) open(detail);
		waitFor(() -> "1".equals(text(page, R.id.tv_tiezi)));
		page.findViewById(R.id.ll_dongtai).performClick();
		TopicActivity posts = (TopicActivity) open(page);
		ListView list = (ListView) posts.findViewById(R.id.lv_topiclist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Row 1 of the author's post list opens the older TopicDetailActivity, whose news_title
		// must show the post's text.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TopicDetailActivity older = (TopicDetailActivity) open(posts);
		waitFor(() -> "Club night on Friday".equals(text(older, R.id.news_title)));

		// That screen's own follow button must switch to the delfriend label, and the server's
		// friend count for the author must become 1.
		older.findViewById(R.id.bt_addfriend).performClick();
		waitFor(() -> older.getString(R.string.activity_topicdetail_bt_delfriend).equals(text(older, R.id.bt_addfriend)));
		assertEquals("1", call("/SnsController/getUserSnsInfo", "userId=" + author).getJSONObject("errDesc").getString("FriendCount"));
	}

	@Test
	public void myOwnPostIsDeletedFromItsDetailAndLeavesTheFeed() throws Exception {
		// Written by this test's user, so the detail menu offers delete.
		call("/SnsController/addTalk", "content=Selling+my+old+racket");
		openCommunity();
		TopicDetailActivity_New detail = openPost("Selling my old racket");
		// iv_hpost opens a menu dialog whose dialog_delete_tv2 entry is visible here for the
		// user's own post; dialog_deleteornot_tv2 in the following dialog confirms the deletion.
		detail.findViewById(R.id.iv_hpost).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.dialog_delete_tv2).getVisibility());
		menu.findViewById(R.id.dialog_delete_tv2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deleteornot_tv2).performClick();

		// After the detail screen finishes, the feed must drop the post without a pull, and the
		// server must list no posts for this user.
		waitFor(detail::isFinishing);
		waitFor(() -> !feedText().contains("Selling my old racket"));
		assertEquals(0, call("/SnsController/getMyPostList", "page=1").getJSONArray("errDesc").length());
	}

	@Test
	public void reportingAnothersPostHidesItFromMyFeedAndOnlyMyOwnPostsCanBeDeleted() throws Exception {
		// The ID is kept so that this user can try to delete the post afterwards.
		String postId = postByAnother("Cheap shuttles, click here", null)[0];
		openCommunity();
		TopicDetailActivity_New detail = openPost("Cheap shuttles, click here");
		detail.findViewById(R.id.iv_hpost).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// For another user's post the delete entry is gone; dialog_delete_tv1 opens the report
		// choices, and dialog_jubao_tv3 sends one, confirmed by the jubao_success toast.
		assertEquals(View.GONE, menu.findViewById(R.id.dialog_delete_tv2).getVisibility());
		menu.findViewById(R.id.dialog_delete_tv1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_jubao_tv3).performClick();
		waitForToast(detail.getString(R.string.jubao_success));

		// After a pull to refresh, the reported post must be absent from this user's feed.
		drag(feedList(), 10, 600);
		waitFor(() -> !feedText().contains("Cheap shuttles, click here"));
		// The server refuses to delete another user's post.
		assertEquals("-10005", call("/SnsController/delMyPost", "ID=" + postId).getString("ret"));
	}

	@Test
	public void emptyPostsAndEmptyRepliesAreNotSent() throws Exception {
		// Another user's post, so that there is a detail screen to reply on.
		postByAnother("Anyone for a rally?", null);
		openCommunity();
		main.findViewById(R.id.ptoto).performClick();
		PostActivity0608 post = (PostActivity0608) open(main);
		// Sending with no text shows kong_text1 and leaves the post screen open.
		post.findViewById(R.id.tv_send).performClick();
		assertEquals(post.getString(R.string.kong_text1), ShadowToast.getTextOfLatestToast());
		assertTrue(!post.isFinishing());

		// The post screen stays open; openPost reads the next activity started by main.
		TopicDetailActivity_New detail = openPost("Anyone for a rally?");
		// A reply of only spaces is refused with the same toast.
		type(detail, R.id.et_content, "   ");
		detail.findViewById(R.id.ib_send).performClick();
		assertEquals(detail.getString(R.string.kong_text1), ShadowToast.getTextOfLatestToast());
		// Neither attempt may reach the server: no posts for this user and an AddResponse count of
		// "0".
		assertEquals(0, call("/SnsController/getMyPostList", "page=1").getJSONArray("errDesc").length());
		assertEquals("0", call("/ScoreController/getMemberTaskFinished", "").getJSONObject("errDesc").getString("AddResponse"));
	}

	@Test
	public void newsAndGuidesListAndOpenAnArticleToShare() throws Exception {
		startApp();
		// The news page (MainActivity's page 9) has no tab of its own in this build.
		main.showPage((ViewGroup) main.findViewById(R.id.layout_content), 9);
		NewsFragmentNew news = null;
		// Keeps the last NewsFragmentNew that the manager lists; if there is none, news.getView
		// fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsFragmentNew) {
				news = (NewsFragmentNew) f;
			}
		}
		View page = news.getView();
		ListView newsList = (ListView) page.findViewById(R.id.lv_newslist1);
		ListView guideList = (ListView) page.findViewById(R.id.lv_newslist2);
		// Both lists must have adapters before their counts are read.
		waitFor(() -> newsList.getAdapter() != null && guideList.getAdapter() != null);
		assertEquals(2 + 2, newsList.getAdapter().getCount());
		assertEquals(2 + 2, guideList.getAdapter().getCount());

		// fragment_new2 switches to the guides list, and its biao2 marker must then be visible.
		page.findViewById(R.id.fragment_new2).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.biao2).getVisibility());
		// Row 1 of the guide list opens DataWebActivity from main; its web view must load an
		// article URL on a different host from API.
		guideList.performItemClick(guideList.getAdapter().getView(1, null, guideList), 1, 1);
		DataWebActivity article = (DataWebActivity) open(main);
		assertEquals("Guide: a stronger clear", text(article, R.id.tv_head));
		assertEquals("http://news-server.example/NewsController/shareNews/3",
				shadowOf((WebView) article.findViewById(R.id.web)).getLastLoadedUrl());

		// tv_sharedd shows the share choices, and rb_qq shares through one of them.
		article.findViewById(R.id.tv_sharedd).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.share_radio_web).getVisibility());
		article.findViewById(R.id.rb_qq).performClick();
		// Polls the server's Share task until it reads "1"; call declares Exception, so a failure
		// inside the lambda becomes an AssertionError.
		waitFor(() -> {
			try {
				return "1".equals(call("/ScoreController/getMemberTaskFinished", "").getJSONObject("errDesc").getString("Share"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theFeedsBannerOpensItsArticle() throws Exception {
		openCommunity();
		ViewPager banner = (ViewPager) feedList().findViewById(R.id.vedio_view);
		// Tapping the banner page's adv view opens newsShareActivity on article 1 under the API
		// host.
		banner.findViewById(R.id.adv).performClick();
		newsShareActivity article = (newsShareActivity) open(main);
		assertEquals("http://appserv.example/NewsController/shareNews/1",
				shadowOf((WebView) article.findViewById(R.id.web)).getLastLoadedUrl());
		// A pushed banner's page is not shared from its title bar.
		assertEquals(View.GONE, article.findViewById(R.id.tv_sharedd).getVisibility());
	}

	@Test
	public void theInboxOpenedByAStoredPushFlagListsRepliesToMyPosts() throws Exception {
		// This user's own post; errDesc of addTalk is its ID.
		String postId = call("/SnsController/addTalk", "content=Rate+my+backhand").getString("errDesc");
		// Another user replies with type=0; that user's cookie is then used to read the name that
		// the inbox row must show.
		String other = asAnother("/SnsController/addResponse", "postID=" + postId + "&content=Looks+solid&type=0");
		String otherName = new JSONObject(TestBackend.post(API + "/MemberController/getUserInfo", "", other)).getJSONObject("errDesc").getString("UserName");
		// With this flag stored, the app opens the inbox on its own after starting, so the test
		// waits until main has started an activity.
		PrefsUtil.putBoolean(MyApplication.getInstance(), "mStartInbform", true);
		startApp();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		InformActivity inbox = (InformActivity) open(main);
		ListView messages = (ListView) inbox.findViewById(R.id.lv_inform);
		waitFor(() -> messages.getAdapter() != null);
		View row = messages.getAdapter().getView(0, null, messages);
		// The first row reads "<replier's name>: Looks solid".
		assertEquals(otherName + ": Looks solid", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// getBoolean defaults to true here, so false proves the inbox stored false for the flag.
		assertTrue(!PrefsUtil.getBoolean(inbox, "mStartInbform", true));
	}

	/** The device's gallery (MediaStore's images) holding one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; it must be set before
		 * setupContentProvider.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Ignores the URI, projection, selection and order, and always answers one row holding
			// the picture's path in the DATA column.
			MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			images.addRow(new Object[] { picture });
			return images;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is typed as PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts are dropped, and delete and update below report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
