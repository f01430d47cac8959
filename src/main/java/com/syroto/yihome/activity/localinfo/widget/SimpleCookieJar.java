/*
 * Cookie jar whose single static list is shared by all instances and exposed through getCookies.
 * Saving removes any stored cookie with the same name before adding the new one. Loading returns
 * only the cookies that Cookie.matches the request URL.
 */
package com.syroto.yihome.activity.localinfo.widget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 保存服务器下发的 Cookie，供 WebView 同步登录状态
 */
public class SimpleCookieJar implements CookieJar {
	private static final List<Cookie> allCookies = new ArrayList<Cookie>();

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			// Walks backward so that removing at i does not skip the next element.
			for (int i = allCookies.size() - 1; i >= 0; i--) {
				if (allCookies.get(i).name().equals(cookie.name())) {
					allCookies.remove(i);
				}
			}
			allCookies.add(cookie);
		}
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<Cookie>();
		for (Cookie cookie : allCookies) {
			if (cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}

	public static synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(allCookies);
	}
}
