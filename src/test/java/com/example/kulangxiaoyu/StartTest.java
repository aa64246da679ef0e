package com.example.kulangxiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;

import unnamed.PrefsUtil;

import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie;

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
		assertNotNull(MyApplication.getInstance().dataBaseHelper);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_facebook).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_wechat).getVisibility());
	}

	@Test
	public void storedSessionIsRefreshedAndOpensTheMainScreen() throws Exception {
		TestBackend.start();
		TestBackend.post("http://api.example/BadmintonLoginController/emailRegister",
				"useraccount=start@example.com&pwd=secret1", null);
		TestBackend.post("http://api.example/BadmintonLoginController/accountLogin",
				"account=start@example.com&pwd=secret1", null);
		PreferencesCookieStore stored = new PreferencesCookieStore(MyApplication.getInstance());
		for (String header : TestBackend.lastCookies) {
			String[] pair = header.split(";")[0].split("=", 2);
			BasicClientCookie cookie = new BasicClientCookie(pair[0], pair[1]);
			cookie.setDomain(".example");
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, ".example");
			cookie.setPath("/");
			stored.addCookie(cookie);
		}
		// A refresh date of another day makes WelcomeActivity refresh the session first.
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate() % 28 + 1);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestBackend.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new Date().getDate(), PrefsUtil.getInt(welcome, "refreshdate", 0));
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(main.isFinishing());
	}
}
