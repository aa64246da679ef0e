package com.example.kulangxiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;

import java.time.Duration;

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
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_facebook).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_wechat).getVisibility());
	}
}
