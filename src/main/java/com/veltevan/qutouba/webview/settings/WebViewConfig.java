/*
 * Static helpers that configure a WebView. applyWebSettings sets script, viewport, storage, cache
 * and zoom options on a WebSettings object. enableThirdPartyCookies turns on third-party cookies
 * for one WebView through the shared CookieManager.
 */
package com.veltevan.qutouba.webview.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltevan.qutouba.base.AppConstants;
import com.veltevan.qutouba.base.util.DeviceInfo;

public class WebViewConfig {


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final static void applyWebSettings(Context context, WebSettings settings) {
		// 启用JavaScript
		settings.setJavaScriptEnabled(true);
		// 缩放内容以适应屏幕宽度
		settings.setLoadWithOverviewMode(true);

		// 开启自适应
		settings.setUseWideViewPort(true);
		// 允许JS自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Mixed-content mode exists from API 21; with NEVER_ALLOW, an HTTPS page may not load
		// plain-HTTP content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// 开启DOM storage API功能
		settings.setDomStorageEnabled(true);
		// HTML5/js 定位功能
		settings.setGeolocationEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
		settings.setUserAgentString(settings.getUserAgentString() + " QT/" + DeviceInfo.getVersionName(context) + "/" + DeviceInfo.getDeviceId(context));

		// 本地缓存配置
		settings.setAppCacheMaxSize(8 * 1024 * 1024); // 设置缓冲大小为8M
		settings.setAppCachePath(AppConstants.CACHE_PATH);
		settings.setAllowFileAccess(true); // 可以读取文件缓存
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式

		// 支持缩放，但不显示缩放控件
		settings.setSupportZoom(true);

		settings.setSavePassword(false);
		settings.setDisplayZoomControls(false);

		settings.setDatabaseEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			settings.setSafeBrowsingEnabled(false);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final static void enableThirdPartyCookies(WebView webview) {
		//支持第三方cookie
		CookieManager cookieManager = CookieManager.getInstance();
		// The setting applies only to the WebView passed in, while the CookieManager itself is
		// shared by the whole app.
		cookieManager.setAcceptThirdPartyCookies(webview, true);

	}

}
