/*
 * Shows a web page in a WebView, taking the address from the intent's "url" extra and an optional
 * "title" extra. setOtherOper configures the view, installs a link client and a progress client,
 * copies cookies from SimpleCookieJar into the WebView cookie store and then loads the page. The
 * nowurl field tracks the current address so that the toolbar back button and the back key step
 * through history until a page ending in index.html, and close the screen after that. Pages can
 * send their HTML to the app through the "html_obj" JavaScript object, and getHtmlTitle reads a
 * title from that HTML after a delay.
 */
package com.syroto.yihome.activity.localinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.localinfo.widget.SimpleCookieJar;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.paymentlife.LifeMainAct;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.ServerUrl;
import com.syroto.yihome.util.YHToastUtil;

import java.util.List;

import okhttp3.Cookie;

/**
 * Covers the addJavascriptInterface call in setOtherOper.
 */
@SuppressLint("JavascriptInterface")
public class MyWebViewActivity extends BaseActivity
{

	private ProgressBar loading = null;
	private WebView webView;
	private TextView to_title;

	/**
	 * Last HTML sent through showSource, read by the delayed task in getHtmlTitle; it stays null
	 * until a page reports.
	 */
	String content;
	/**
	 * Unmapped address used for back handling; it is set when a page loads and after each goBack.
	 */
	private String nowurl;

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.localinfo_app_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		loading = (ProgressBar) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.webView);
		to_title = (TextView) findViewById(R.id.to_title);
	}

	@Override
	protected void setViewOper() {

		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.toclose).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {

		// A title passed in the intent wins over any title found in the page, and getHtmlTitle
		// checks this again.
		if (getIntent().getStringExtra("title") != null)
		{
			to_title.setText(getIntent().getStringExtra("title"));
		}

		String url = getIntent().getStringExtra("url");

		System.out.println("weburl-------->" + url);

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Makes getJavaScriptLocalObj available to pages as window.html_obj, which the script in
		// getHtmlTitle calls.
		webView.addJavascriptInterface(new MyWebViewActivity.getJavaScriptLocalObj(), "html_obj");
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
		webView.getSettings().setDefaultTextEncodingName("GBK");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean flag = false;
				// mbspay links open only if the given package is installed, but true is returned
				// either way so the WebView does not load the scheme itself; any other link
				// returns false and loads normally.
				if (url.startsWith("mbspay:"))
				{
					Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.chinamworld.main");
					if (intent2 != null)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					flag = true;
				}
				return flag;
			}
		});

		webView.setWebChromeClient(new WebChromeClient()
		{

			@SuppressLint("NewApi")
			public void onProgressChanged(WebView view, int progress)
			{
				// Scales 0–100 up to the window's 0–10000 range, so 45 becomes 4500.
				MyWebViewActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);

				super.onProgressChanged(view, progress);

				if (progress >= 99)
				{

					loading.setVisibility(View.GONE);

				}
				else
				{
					loading.setVisibility(View.VISIBLE);

					loading.setProgress(progress);

				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{

				MyWebViewActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});

		// Cookies are written before loading so the first request carries them; they are keyed to
		// the raw url while the load uses ServerUrl.map(url).
		synCookies(context, url);
		webView.loadUrl(ServerUrl.map(url));
		nowurl = url;
	}

	// 获取Html标题
	private void getHtmlTitle(WebView view)
	{
		// 通过js接口把页面的html内容传回本地，延时后从中解析标题
		view.loadUrl("javascript:window.html_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		// Waits 1000 ms for the JavaScript call to come back through showSource; a slower reply
		// leaves the previous page's HTML or null, and nothing is set on null.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				String httptitle = "";
				System.out.println("httptitle--------->" + content);
				if (content != null)
				{
					if (content.indexOf("<title>") != -1)
					{
						// For "<head><title>Home</title>", "<title>" starts at 6 and the text
						// starts at 6+7=13, so the cut up to "</title>" gives "Home".
						int ElemetLen = "<title>".length();
						httptitle = content.substring(content.indexOf("<title>") + ElemetLen, content.indexOf("</title>"));

					}
					else if (content.contains("card title"))
					{
						// The extra 1 skips the opening quote, so <card title="News"> gives "News"
						// after cutting at the next quote.
						int ElemetLen = "<card title=".length() + 1;
						httptitle = content.substring(content.indexOf("<card title=") + ElemetLen);
						httptitle = httptitle.substring(0, httptitle.indexOf("\""));
					}

					if (getIntent().getStringExtra("title") != null)
					{
						to_title.setText(getIntent().getStringExtra("title"));
					}
					else
					{
						to_title.setText(httptitle);
					}
				}

			}
		}, 1000);
	}

	/**
	 * The WebView calls this from a background thread, so content is written off the UI thread.
	 */
	final class getJavaScriptLocalObj
	{
		public void showSource(String html)
		{
			content = html;
		}
	}

	@Override
	protected void onPause()
	{
		// Each pause reloads the current page.
		webView.reload();
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.toback:

				// Steps back in history unless the current page is an index page; in that case, or
				// with no history, the screen closes.
				if (webView.canGoBack() && notIndex(nowurl)==true)
				{
					webView.goBack();
					nowurl = webView.getOriginalUrl();
				}
				else
				{
					closeAct();
				}

				break;
			case R.id.toclose:
				closeAct();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Only the first press is handled here; repeats and other keys go to the superclass.
		if (webView.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (notIndex(nowurl)==true))
		{
			webView.goBack();
			nowurl = webView.getOriginalUrl();
			flag = true;
			return flag;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean notIndex(String url)
	{
		// url must not be null, since nowurl comes straight from the intent extra.
		return !url.endsWith("index.html");
	}

	private class WebPageClient extends WebViewClient
	{

		/**
		 * 当WBE页面中有连接被点击时回调
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// For "a.html?yiHomeShopId=3&productId=42", dropping "?" and splitting on "&" gives
			// "productId=42" and so the ID "42", which goes to YhStoreDesAct through the cleared
			// shared map rather than intent extras.
			if (url.indexOf("yiHomeShopId") != -1 && url.indexOf("productId") != -1)
			{
				String[] s = url.replace("?", "").split("&");
				for (int i = 0; i < s.length; i++)
				{
					if (s[i].indexOf("productId") != -1)
					{
						String keyName = s[i].replace("productId=", "");
						Intent intent = new Intent(context, YhStoreDesAct.class);
						// 传递商品ID
						YHAppConfig.hashMap.clear();
						YHAppConfig.hashMap.put("productId", keyName);

						context.startActivity(intent);
					}
				}
			}
			else if (url.indexOf("password") != -1)
			{

				YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
				startAct(PersonalPaymentMMAct.class);
			}
			else if (url.indexOf("payTypeId") != -1)
			{

				// An empty id sends the user to login, and an empty gid only shows a toast;
				// LifeMainAct opens only when both are set.
				if (AppCom.getId(context).equals(""))
				{
					YHToastUtil.YIHOMEToast(context, "请先登录系统");
					context.startActivity(new Intent(context, LoginAct.class));
				}
				else
				{
					if (AppCom.getGid(context).equals(""))
					{
						YHToastUtil.YIHOMEToast(context, "请先选择小区");
					}
					else
					{
						startAct(LifeMainAct.class);
					}
				}

			}
			else
			{
				// Other links load in this same WebView after a cookie sync, and every branch
				// returns true so the WebView does not load the link itself.
				synCookies(context, url);
				view.loadUrl(url);// 当打开新链接时，使用当前的 WebView
				// 不会使用系统其他浏览器
				nowurl = url;
			}

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Any certificate error cancels the load.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Cookies are synced again and title extraction starts after each page finishes.
			synCookies(context, url);
			getHtmlTitle(view);
			super.onPageFinished(view, url);
		}
	}

	public void synCookies(Context context, String url)
	{
		// The sync manager must exist before the final sync call; session cookies are removed,
		// then each jar cookie is written for this url as its string form.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		List<Cookie> cookies = SimpleCookieJar.getCookies();
		for (Cookie cookie : cookies)
		{
			cookieManager.setCookie(url, cookie.toString()); // write cookies to this url
		}
		CookieSyncManager.getInstance().sync(); // sync webview
	}

}
