// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): a cookie store kept in
// SharedPreferences ("CookiePrefsFile"), one entry per cookie name, so a login's cookies outlive the
// process. Cookies are stored Java-serialized (httpclient's BasicClientCookie) in Base64.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Each cookie is stored as its own Java serialization in Base64, where xUtils 2 wraps it in its
 * own serializable cookie class written as hex. clear empties the whole preferences file rather
 * than removing only the cookie and name keys. Writes go through apply instead of a blocking
 * commit.
 */
public class PreferencesCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_NAME_STORE = "names";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
	private final SharedPreferences cookiePrefs;

	public PreferencesCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		String names = cookiePrefs.getString(COOKIE_NAME_STORE, "");
		for (String name : TextUtils.split(names, ",")) {
			Cookie cookie = decode(cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null));
			if (cookie != null) {
				cookies.put(name, cookie);
			}
		}
		clearExpired(new Date());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String name = cookie.getName();
		SharedPreferences.Editor editor = cookiePrefs.edit();
		if (cookie.isExpired(new Date())) {
			cookies.remove(name);
			editor.remove(COOKIE_NAME_PREFIX + name);
		} else {
			cookies.put(name, cookie);
			editor.putString(COOKIE_NAME_PREFIX + name, encode(cookie));
		}
		editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet())).apply();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		List<String> expired = new ArrayList<String>();
		for (Cookie cookie : cookies.values()) {
			if (cookie.isExpired(date)) {
				expired.add(cookie.getName());
			}
		}
		if (expired.isEmpty()) {
			return false;
		}
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String name : expired) {
			cookies.remove(name);
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet())).apply();
		return true;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		cookiePrefs.edit().clear().apply();
	}

	private static String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cookie decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return (Cookie) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
