/*
 * Drives the app's cold start under Robolectric from the launcher screen, each test calling
 * TestBackend.start() before building an activity. With nothing stored, the three login buttons
 * must be visible. With a stored session and an outdated refresh date, the welcome screen must go
 * on to MainActivity and record today's date. The user renamed on the backend must then reach the
 * preferences.
 */
package com.example.kulangxiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;

import unnamed.PrefsUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: MyApplication, then the launcher WelcomeActivity and the screen it goes on to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withoutStoredLoginTheLoginButtonsShow() throws Exception {
		TestBackend.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Runs main-looper tasks posted up to five seconds ahead, so any delayed step of the
		// welcome screen has already run when the buttons are checked.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_facebook).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_wechat).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_account).getVisibility());
	}

	@Test
	public void storedSessionIsRefreshedAndOpensTheMainScreenWithThatUser() throws Exception {
		TestBackend.start();
		String cookie = TestBackend.logIn("http://api.example", "start@example.com");
		TestBackend.post("http://api.example/MemberController/SaveUserNew", "username=Keeper", cookie);
		TestBackend.storeSession(cookie);
		// A refresh date of another day makes WelcomeActivity refresh the session first.
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate() % 28 + 1);

		// Since d%28+1 never equals d for a day d from 1 to 31, the stored value always counts as
		// another day: the 27th gives 28, the 28th wraps to 1.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestBackend.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// Unlike peekNextStartedActivity in the wait above, this call takes the intent off the
		// queue.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new Date().getDate(), PrefsUtil.getInt(welcome, "refreshdate", 0));
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Keeper is the name saved through SaveUserNew before the session was stored, so it must
		// come from the backend after MainActivity starts.
		TestBackend.waitUntil(() -> "Keeper".equals(PrefsUtil.getString(welcome, "currentUsername")));
		assertFalse(main.isFinishing());
	}
}
