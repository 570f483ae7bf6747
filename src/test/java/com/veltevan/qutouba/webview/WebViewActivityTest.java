package com.veltevan.qutouba.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private WebViewActivity activity;
    private BaseWebView webView;

    @Before
    public void openPage() {
        // Going through start from a real caller makes the test open the very intent that start
        // builds, extras included.
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(caller, ApiUrls.getPointRuleUrl());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
        assertEquals(ApiUrls.getPointRuleUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Sends json as the page would through the QT bridge, then runs the main looper so that work
     * posted there is done before the caller asserts.
     */
    private void page(String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("QT");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // In case the bridge class is not public: invoking its method reflectively from another
        // package would throw IllegalAccessException without this.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView toolbarText(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void pageActionsReachTheirTargets() throws Exception {
        assertEquals(activity.getString(R.string.point_rule), toolbarText(R.id.compat_toolbar_right).getText().toString());

        page("{\"action\":\"setTitle\",\"data\":{\"text\":\"积分\"}}");
        assertEquals("积分", toolbarText(R.id.compat_toolbar_title).getText().toString());

        page("{\"action\":\"setOptionMenu\",\"data\":{\"text\":\"分享\"}}");
        assertEquals("分享", toolbarText(R.id.compat_toolbar_right).getText().toString());
        page("{\"action\":\"setOptionMenu\",\"data\":{\"hide\":true}}");
        // hide removes the right item entirely: GONE, not INVISIBLE.
        assertEquals(View.GONE, toolbarText(R.id.compat_toolbar_right).getVisibility());

        page("{\"action\":\"getUInfo\",\"callbackId\":\"onUser\"}");
        // The reply goes to the function named by callbackId and starts with the user's token.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onUser({\"token\""));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Once the view shows a page on another host, getUInfo must not answer, so the token is
        // not handed to that page.
        webView.loadUrl("http://localhost:1/news");
        page("{\"action\":\"getUInfo\",\"callbackId\":\"onOtherSite\"}");
        assertFalse(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onOtherSite"));

        page("{\"action\":\"pointChange\",\"data\":{\"data\":12}}");
        // A numeric 12 comes back as the string "12" inside updatePoint.
        assertEquals("updatePoint({\"data\":\"12\"})", shadowOf(webView).getLastEvaluatedJavascript());

        page("{\"action\":\"copyQT8\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page("{\"action\":\"redirect\",\"data\":{\"url\":\"" + ApiUrls.getPointsUrl() + "\"}}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.getPointsUrl(), next.getStringExtra("url"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page("{\"action\":\"browseImg\",\"data\":{\"imgInfos\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],\"current\":1}}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteImagePreviewActivity.class.getName(), next.getComponent().getClassName());
        // current arrives as the selected position, and both urls arrive as image items.
        assertEquals(1, next.getIntExtra("selected_image_position", -1));
        assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("extra_image_items")).size());

        page("{\"action\":\"shareImage\",\"data\":{\"imageData\":\"iVBORw0KGgo=\"},\"callbackId\":\"onShare\"}");
        assertEquals("onShare({\"code\":200})", shadowOf(webView).getLastEvaluatedJavascript());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        page("{\"action\":\"lianxikefu\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.filterEquals(shadowOf(activity).getNextStartedActivity()));

        page("{\"action\":\"toFullScreen\"}");
        // ViewModelProviders hands back the instance already held for this activity, so this reads
        // the flag that toFullScreen set.
        NotifyViewModel notifyViewModel = ViewModelProviders.of(activity).get(NotifyViewModel.class);
        assertEquals(Boolean.TRUE, notifyViewModel.getRepository().getFullScreen().getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPageOffersARetry() {
        View loadFail = activity.findViewById(R.id.load_fail);
        // A connection error shows the retry view but keeps the activity open.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused",
                ApiUrls.getPointRuleUrl());
        assertEquals(View.VISIBLE, loadFail.getVisibility());
        assertFalse(activity.isFinishing());

        // Tapping the failure view reloads once, and the next page start hides it again.
        loadFail.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, ApiUrls.getPointRuleUrl(), null);
        assertEquals(View.GONE, loadFail.getVisibility());

        final boolean[] proceeded = new boolean[1];
        // The SslError itself is passed as null; the positive button of the dialog must call
        // proceed on this handler.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proceeded[0]);
        // A finished load after the SSL prompt leaves the failure view hidden.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ApiUrls.getPointRuleUrl());
        assertEquals(View.GONE, loadFail.getVisibility());
    }

    @Test
    public void backGoesThroughThePageHistoryFirst() {
        ShadowWebView shadow = shadowOf(webView);
        // Back steps through page history while there is any, and finishes the activity only when
        // there is none.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
