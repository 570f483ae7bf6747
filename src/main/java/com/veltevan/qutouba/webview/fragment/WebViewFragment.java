/*
 * Hosts a BaseWebView page inside a titled fragment and connects that page to the app. Navigation,
 * load errors, progress, file picking, long-press image saving and downloads are handled here, and
 * messages from page script are dispatched by action name to native features. The start URL and
 * the "MORE" flag come from the fragment arguments. Views are bound in onViewCreated, and
 * onActivityCreated then wires the listeners, the toolbar and the web clients before the first
 * load. Native code answers the page through callJs with a callback id, or through callJsFunction
 * and evaluateJs for named page functions. Subclasses adjust behavior through setupToolbar,
 * isFullScreen, shouldOverrideUrl and onPageLoadFinished.
 */
package com.veltevan.qutouba.webview.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.bridge.BridgeManager;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.util.ClipboardUtil;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.router.UriRouter;
import com.veltevan.qutouba.common.ui.title.CompatToolbar;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.repository.UserRepository;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;
import com.veltevan.qutouba.webview.BaseWebView;
import com.veltevan.qutouba.webview.JsMessage;
import com.veltevan.qutouba.webview.R;
import com.veltevan.qutouba.webview.WebViewActivity;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;
import com.veltevan.qutouba.webview.settings.WebViewConfig;
import com.umeng.socialize.media.UMImage;
import com.zn2studio.noblemetalapp.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewFragment extends TitleFragment {

    public static final String TAG = "WebViewFragment";
    public static final int DEFAULT_MODE = 1;
    /**
     * Request code that ties onActivityResult back to the chooser intent started from
     * onShowFileChooser.
     */
    public static final int REQUEST_FILE_CHOOSER = 18;
    public BaseWebView webView;
    protected CompatToolbar toolbar;
    private String url;
    private String title;
    private boolean showMoreButton;
    private View loadFailView;
    private ProgressBar progressBar;
    /**
     * Pending page callback for a file chooser. It is set when the chooser opens and cleared once
     * it is answered, either in onActivityResult or on the no-handler path, so the page gets one
     * answer per request.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private NotifyViewModel notifyViewModel;
    private AuthViewModel authViewModel;
    private ActionSheetDialog actionDialog;
    private boolean clearHistoryPending = false;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String mTitle) {
            // The raw title is kept even when empty, but only a non-empty one replaces the toolbar
            // title, so a page without a title leaves the previous title shown.
            title = mTitle;
            if (!TextUtils.isEmpty(mTitle)) {
                setTitle(mTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webView.notifyProgress(newProgress);
            // At 100 the right button, which setupToolbar disabled, becomes usable and the bar
            // hides. Below 100, full-screen mode returns early, so the bar never appears there.
            if (newProgress == 100) {
                setRightEnabled(true);
                progressBar.setVisibility(View.GONE);
            } else {
                if (isFullScreen()) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            WebViewFragment.this.filePathCallback = filePathCallback;
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            boolean hasMimeType = false;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                String[] reqTypes = fileChooserParams.getAcceptTypes();
                if (reqTypes != null && reqTypes.length > 0) {
                    for (String type : reqTypes) {
                        if (!TextUtils.isEmpty(type)) {
                            fileIntent.setType(type);
                            hasMimeType = true;
                            break;
                        }
                    }
                }
            }
            if (!hasMimeType) {
                fileIntent.setType("image/*");
            }
            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(fileIntent, -1);
            // When no activity can handle the intent, the page callback gets null at once, so the
            // page's chooser request is not left pending, and a toast reports the failure.
            if (resolveInfoList == null || resolveInfoList.size() == 0) {
                if (WebViewFragment.this.filePathCallback != null) {
                    WebViewFragment.this.filePathCallback.onReceiveValue(null);
                }
                WebViewFragment.this.filePathCallback = null;
                ToastUtil.showLongToast(getActivity(), "文件选择失败");
                return true;
            }

            // The result comes back in onActivityResult under REQUEST_FILE_CHOOSER, which answers
            // the stored callback; returning true tells the WebView this fragment owns the
            // request.
            startActivityForResult(fileIntent, REQUEST_FILE_CHOOSER);
            return true;
        }
    };

    /**
     * Returns true to keep the WebView from loading any URL with the one fixed prefix; every other
     * URL loads in place. Subclasses may override this to block more.
     */
    protected boolean shouldOverrideUrl(String url) {
        if (url.startsWith("https://www.jin10.com/")) {
            return true;
        }
        return false;
    }

    private WebViewClient viewClient = new WebViewClient() {
        // Error state of the current page. It is reset in onPageStarted, set by load or
        // certificate errors, and read when the page finishes to show the fail view and to feed
        // onPageLoadFinished.
        private boolean pageError;

        // Both overloads route through shouldOverrideUrl, so the same rule holds whichever one the
        // WebView calls.
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.log(TAG, "shouldOverrideUrlLoading");
            String url = request.getUrl().toString();
            if (shouldOverrideUrl(url)) {
                return true;
            }
            return false;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrl(url)) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageError = false;
            updateLoadFailView();
            Logger.log(TAG, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateLoadFailView();
            Logger.log(TAG, "onWebViewPageFinished");
            // Subclasses learn here whether the finished load had an error; the flag is not
            // cleared until the next onPageStarted.
            onPageLoadFinished(pageError);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (clearHistoryPending) {
                clearHistoryPending = false;
                view.clearHistory();
            }
        }

        // The fail view is shown and pageError set before the user answers. The continue button
        // clears the flag, so the later onPageFinished hides the view again; cancel or the back
        // key leave it shown.
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            loadFailView.setVisibility(View.VISIBLE);
            pageError = true;
            Logger.log(TAG, "onReceivedSslError");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("当前网页不安全，是否要继续访问");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pageError = false;
                    handler.proceed();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialogInterface.dismiss();
                        return true;
                    }

                    return false;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 失败的地址若能由路由处理，则关闭当前页面
            if (UriRouter.getInstance().open(getActivity(), failingUrl, true)) {
                finishActivity();
                return;
            }
            pageError = true;
            updateLoadFailView();
            Logger.log(TAG, "onReceivedError");
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged and pageError stays unchanged, so a server error
            // page does not bring up the fail view.
            super.onReceivedHttpError(webView, request, errorResponse);
            Logger.log(TAG, "onReceivedHttpError");
        }

        private void updateLoadFailView() {
            loadFailView.setVisibility(pageError ? View.VISIBLE : View.GONE);
        }
    };
    BaseWebView.JsCallback jsCallback = new BaseWebView.JsCallback() {
        @Override
        public void onJsMessage(JsMessage message) {
            String action = message.getAction();
            JSONObject obj = message.getData();
            // A message without data gets an empty object, so each handler's opt lookups return
            // their defaults instead of failing on null.
            if (obj == null) {
                obj = new JSONObject();
            }
            // Dispatch by action name; an action not listed here is ignored and gets no reply.
            if ("setTitle".equals(action)) {
                String title = obj.optString("text");
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else if ("closeWindow".equals(action)) {
                finishActivity();
            } else if ("browseImg".equals(action)) {
                browseImages(obj);
            } else if ("setOptionMenu".equals(action)) {
                setOptionMenu(obj);
            } else if ("getUInfo".equals(action)) {
                // getUInfo replies through the message's callback id, which sendUserInfo hands to
                // callJs.
                sendUserInfo(message.getCallbackId());
            } else if ("redirect".equals(action)) {
                redirect(obj);
            } else if ("toHome".equals(action)) {
                finishActivity();
            } else if ("share".equals(action)) {
                shareContent(obj);
            } else if ("lianxikefu".equals(action)) {
                openCustomerService();
            } else if ("jumpToBuy".equals(action)) {
                openPurchase();
            } else if ("pointChange".equals(action)) {
                changePoints(obj);
            } else if ("copyQT8".equals(action)) {
                // copyQT8 copies a fixed string, not data from the message.
                ClipboardUtil.copyToClipboard(getActivity(), "demo_account");
                ToastUtil.showToast(getActivity(), getString(R.string.copy_success));
            } else if ("toFullScreen".equals(action)) {
                // The repository flag is stored before the activity is asked to finish.
                getNotifyViewModel().getRepository().setFullScreen(true);
                finishActivity();
            } else if ("postDetails".equals(action)) {
                // optInt returns 0 when id is missing or not numeric, and that 0 is still passed
                // on.
                int postId = obj.optInt("id");
                BridgeManager.getInstance().getNavigator().openFeedDetail(postId);
            } else if ("shareImage".equals(action)) {
                shareImage(obj, message.getCallbackId());
            }
        }
    };

    /**
     * Stores the URL under the "url" key that onCreate reads; with no "MORE" key, onCreate treats
     * the more button as shown.
     */
    public static WebViewFragment withUrl(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    public static WebViewFragment withArguments(Bundle bundle) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyViewModel = getActivityViewModel(NotifyViewModel.class);
        authViewModel = getActivityViewModel(AuthViewModel.class);
        // Without arguments, url stays null and showMoreButton keeps its field default of false.
        // With arguments but no "MORE" key, showMoreButton becomes true.
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
            showMoreButton = getArguments().getBoolean("MORE", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the points observer can call into webView, and
        // onActivityCreated later relies on every view bound here.
        bindViews(view);
        observePoints();
    }

    protected void observePoints() {
        // Observes with the fragment as lifecycle owner, so values arrive only while it is
        // started. Each value is pushed to the page through updatePoint, with null sent as 0, for
        // example updatePoint({"data":"0"}).
        getNotifyViewModel().getRepository().getPoints().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                Integer points = (Integer) o;
                onPointsChanged(points);
            }

            public void onPointsChanged(@Nullable Integer points) {
                if (points == null) {
                    points = 0;
                }
                callJsFunction("updatePoint", String.valueOf(points));
            }
        });
    }

    public NotifyViewModel getNotifyViewModel() {
        return notifyViewModel;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. Listeners need the views bound in onViewCreated, and initWebView
        // must set the clients and JS callback before loadInitialUrl so the first page already
        // gets progress, error and message handling.
        bindListeners();
        setupToolbar();
        initWebView();
        loadInitialUrl();
    }

    protected void bindViews(View rootView) {
        webView = rootView.findViewById(R.id.web_view);
        loadFailView = rootView.findViewById(R.id.load_fail);
        progressBar = rootView.findViewById(R.id.webview_content_progress);
        toolbar = rootView.findViewById(R.id.tool_bar);
    }

    private void bindListeners() {
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 加载失败时点击重新加载页面
                webView.reload();
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return handleLongClick();
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    protected void setupToolbar() {
        TitleOptions options = new TitleOptions();
        // On the point-rule page the right button reads point_rule and onRightClicked opens the
        // points page; on every other page a click runs the page's fetchShare.
        if (TextUtils.equals(getUrl(), ApiUrls.getPointRuleUrl())) {
            options.rightText = getString(R.string.point_rule);
        }
        options.darkTheme = true;
        initTitleBar(toolbar, options);
        // The more button starts disabled and is enabled when progress reaches 100; with
        // showMoreButton false it is hidden instead.
        if (showMoreButton) {
            setRightEnabled(false);
        } else {
            getRightView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightClicked() {
        if (TextUtils.equals(getUrl(), ApiUrls.getPointRuleUrl())) {
            WebViewActivity.start(getActivity(), ApiUrls.getPointsUrl());
        } else {
            evaluateJs("fetchShare()");
        }

    }

    /**
     * Wraps the value in a JSON object under "data" and calls the named page function with it. For
     * updatePoint and "5", the script becomes updatePoint({"data":"5"}).
     */
    public void callJsFunction(String functionName, String data) {
        JsonObject obj = new JsonObject();
        obj.addProperty("data", data);
        webView.evaluate(String.format(functionName + "(%s)", obj.toString()));
    }

    public void evaluateJs(String script) {
        webView.evaluate(script);
    }

    /**
     * Only long presses on images or image links with a non-empty source are consumed. Returning
     * false lets the WebView handle every other long press normally.
     */
    private boolean handleLongClick() {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final String picPath = hitTestResult.getExtra();
            if (TextUtils.isEmpty(picPath)) {
                return false;
            } else {
                onImageLongPress(picPath);
                return true;
            }
        }
        return false;
    }

    private void onImageLongPress(final String imageUrl) {
        showSaveImageDialog(imageUrl);
    }

    private void showSaveImageDialog(final String imageUrl) {
        // A new sheet is built for each long press and kept in actionDialog so the item listener
        // can dismiss it. Item id 1 is the only entry and the only id checked on click.
        actionDialog = new ActionSheetDialog(getActivity());
        actionDialog.clear();
        actionDialog.addItem(1, getString(R.string.save_to_phone));
        actionDialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem data) {
                actionDialog.dismiss();
                if (data.id == 1) {
                    saveImage(imageUrl);
                }
            }
        });
        actionDialog.show();
    }

    private void saveImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtil.showLongToast(getActivity(), getString(R.string.picture_save_fail));
            return;
        }

        ImageLoader.downloadImage(getActivity(), imageUrl);
    }

    private void shareImage(JSONObject data, final String callbackId) {
        String imageData = data.optString("imageData");
        // imageData must be base64 without line wrapping; the decoded bytes become the shared
        // image.
        byte[] input = Base64.decode(imageData, Base64.NO_WRAP);
        ShareHelper shareHelper = new ShareHelper();
        UMImage image = new UMImage(getActivity(), input);
        // The page gets code 200 on success or -1 on failure through its callback id; only success
        // reports the share to authViewModel.
        shareHelper.shareImage(getActivity(), new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                JsonObject obj = new JsonObject();
                obj.addProperty("code", 200);
                callJs(callbackId, obj);
                authViewModel.reportShared();
            }

            @Override
            public void onFailure() {
                JsonObject obj = new JsonObject();
                obj.addProperty("code", -1);
                callJs(callbackId, obj);
            }
        }, image);
    }

    private void changePoints(JSONObject data) {
        // A missing or non-numeric data field stores 0. The observer registered in observePoints
        // watches this same repository's points.
        int points = data.optInt("data");
        getNotifyViewModel().getRepository().setPoints(points);
    }

    private void openPurchase() {
        BridgeManager.getInstance().getNavigator().openBuyPoint();
    }

    private void openCustomerService() {
        String message = getString(R.string.contact_qq_custom);
        // confirm returns an observable result. Only an explicit true launches AppStoreLauncher,
        // while null or false does nothing.
        DialogHelper.confirm(getActivity(), getString(R.string.contact_title), message, R.string.sure_contact)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        Boolean ok = (Boolean) o;
                        onContactConfirmed(ok);
                    }

                    public void onContactConfirmed(@Nullable Boolean ok) {
                        if (ok != null && ok) {
                            AppStoreLauncher.launch(getActivity());
                        }
                    }
                });
    }

    /**
     * Each empty field falls back to a fixed default. The link default is the URL the fragment was
     * created with, not the page currently shown.
     */
    private void shareContent(JSONObject data) {
        String title = data.optString("title");
        if (TextUtils.isEmpty(title)) {
            title = "财友汇，最专业的投资交流社区";
        }

        String desc = data.optString("desc");
        if (TextUtils.isEmpty(desc)) {
            desc = "我们网罗了众多投资达人，为您提供最专业最全面的投资咨询，快来加入吧。";
        }

        String thumb = data.optString("thumb");
        if (TextUtils.isEmpty(thumb)) {
            thumb = "http://v2.shareapp.example/logo.png";
        }

        String link = data.optString("link");
        if (TextUtils.isEmpty(link)) {
            link = getUrl();
        }

        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareWeb(getActivity(), title, desc, thumb, link, null);
    }

    /**
     * Opens the target in a new WebViewActivity instead of this WebView; an empty or missing url
     * is ignored.
     */
    private void redirect(JSONObject data) {
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        WebViewActivity.start(getActivity(), url);
    }

    private void sendUserInfo(String callbackMethod) {
        // 用户信息只交给本应用服务器的页面
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        Uri base = Uri.parse(ApiUrls.getBaseUrl());
        // Scheme and encoded authority must both match exactly, and the authority includes any
        // port, so the same host on another port gets nothing. A refused request gets no callback
        // at all.
        if (!TextUtils.equals(page.getScheme(), base.getScheme())
                || !TextUtils.equals(page.getEncodedAuthority(), base.getEncodedAuthority())) {
            return;
        }
        JsonObject obj = new JsonObject();
        UserRepository repository = getNotifyViewModel().getRepository();
        obj.addProperty("token", repository.getAccessToken());
        obj.addProperty("avatar", repository.getAvatar());
        obj.addProperty("nick", repository.getNickname());
        obj.addProperty("uid", repository.getUserId());
        callJs(callbackMethod, obj);
    }

    private void setOptionMenu(JSONObject data) {
        // hide defaults to false, so a message without it shows the button; a shown button with
        // empty text reads R.string.more.
        boolean hide = data.optBoolean("hide", false);
        getRightView().setVisibility(hide ? View.GONE : View.VISIBLE);
        if (hide) {
            return;
        }
        String text = data.optString("text");
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.more);
        }

        getRightView().setText(text);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        WebViewConfig.applyWebSettings(getContext(), webSettings);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setJsCallback(jsCallback);
    }

    private void browseImages(JSONObject data) {
        // imgInfos is read as an array of URL strings, and a missing or empty array opens nothing.
        // current defaults to 0 and is passed on as given; for example, three URLs with current 1
        // pass the three-item list and 1.
        JSONArray urls = data.optJSONArray("imgInfos");
        if (urls == null || urls.length() == 0) {
            return;
        }
        int current = data.optInt("current");

        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            ImageItem item = new ImageItem(urls.optString(i));
            images.add(item);
        }
        RemoteImagePreviewActivity.startWithList(getContext(), images, current, RemoteImagePreviewActivity.class);
    }

    private void callJsProperty(String callbackMethod, String property, String value) {
        JsonObject obj = new JsonObject();
        obj.addProperty(property, value);
        webView.callJs(callbackMethod, obj);
    }

    private void callJs(String callbackMethod, JsonObject obj) {
        webView.callJs(callbackMethod, obj);
    }

    private void loadInitialUrl() {
        webView.loadUrl(getUrl());
    }

    /**
     * Returns the URL from the arguments, which stays fixed while the user navigates inside the
     * page.
     */
    protected String getUrl() {
        return url;
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult turns the picker's result code and intent into the Uri array, or null when
        // the pick was cancelled. The callback is then cleared so it is answered once.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            // Removing the JS callback on detach stops page messages from reaching a fragment that
            // is no longer attached.
            webView.setJsCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before super.onDestroy and the field is set to null, which is why
        // onDetach, onResume and onPause check for null.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true after stepping back in the page history, or false when there is no history, so
     * the caller can handle back itself.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Overridden by full-screen subclasses to keep the progress bar hidden during loads.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Hook called after each page finishes, with that load's error flag; it does nothing here.
     */
    protected void onPageLoadFinished(boolean pageError) {

    }
}
