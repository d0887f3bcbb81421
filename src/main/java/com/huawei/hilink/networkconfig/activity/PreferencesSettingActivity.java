/*
 * Shows a bundled welcome web page and, from the product id in the intent, picks which page,
 * bottom buttons and guide dialog text appear before the user moves on to the main app screen. The
 * WebView client changes the status bar, title, back button, bottom bar and a loading dialog as
 * each page starts and finishes. It lets only bundled asset pages load and catches guide-page
 * links behind a confirm dialog. Page script reaches the activity through a bridge object for the
 * image, wake word, call support and both navigation actions; each navigation builds an intent to
 * one fixed main activity class carrying the device ids. Alongside this, a stored location string
 * is parsed into marsLocation and a handler message carrying a retry count drives sending it, with
 * each failed send rescheduling one count lower until the count drops below zero.
 */
package com.huawei.hilink.networkconfig.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceResource;
import com.huawei.hilink.networkconfig.device.DevicesResourcesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import app.core.AlertDialogController;
import app.core.BaiduLocationHelper;
import app.core.CommonUtil;
import app.core.CustomAlertDialog;
import app.core.DialogDismissListener;
import app.core.DialogEnterClickListener;
import app.core.DismissBatteryNoticeListener;
import app.core.AppLogger;
import app.core.PreferencesActivityTask;
import app.core.PreferencesClickListener;
import app.core.PreferencesPositionTask;
import app.core.PreferencesTask;
import app.core.MarsLocationParseTask;
import app.core.SpeakerConfig;
import app.core.StartMainClickListener;
import app.core.StartPreferencesClickListener;
import app.core.TaskExecutor;
import app.core.ToastUtil;
import app.core.WebSettingsHelper;
import app.core.WeakHandler;

/**
 * Every view field is bound in onCreate, and the static entry points further down assume that has
 * already run.
 */
public class PreferencesSettingActivity extends NetworkActivity {
    static final String TAG = PreferencesSettingActivity.class.getSimpleName();

    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    /**
     * Looked up by product id in onCreate; when it is null or its deviceType is "DEFAULT_TYPE",
     * getImage falls back to currentDeviceResource's drawable icon instead.
     */
    private SpeakerConfig deviceResource;

    private DeviceResource currentDeviceResource;

    /**
     * Product id from the intent. It selects the welcome page ("0070", "X007", or the generic page
     * for anything else), the guide dialog text, and the delayed task for "X005". It stays null
     * with no intent or a missing data bundle, which leads to the generic page.
     */
    private String prodId;
    private String devId;
    private String xinDevId;
    /**
     * Stays -1 until an intent supplies a value; only a value of 0 changes the wake-word lookup in
     * the bridge.
     */
    private int role;
    /**
     * Set by confirmAndNavigateToMain to the intercepted guide URL, read by navigateToMain and
     * cleared in buildJumpIntent, so it travels with the next jump only.
     */
    private String pushUrl;
    /**
     * Starts empty and is filled by parseMarsLocation; sendLocation sends whatever value it holds
     * at that moment.
     */
    private String marsLocation = "";
    /**
     * Lets the first start of a welcome page skip the fade-in, because onCreate has already set
     * the bottom bar up; every later start of a welcome page fades the bar back in.
     */
    boolean firstLoad = true;

    private WebView webView;
    View statusBarView;
    LinearLayout titleLayout;
    private TextView titleView;
    ImageView backButton;
    private LinearLayout mainLayout;
    LinearLayout bottomLayout;
    private TextView startPreferencesButton;
    private TextView startMainButton;
    private ActivityHandler handler;
    /**
     * Shown for full-screen pages; it is dismissed on every page finish and again in onDestroy.
     */
    AlertDialog loadingDialog;

    /**
     * Built lazily by the first showBatteryNotice call and reused after that.
     */
    private CustomAlertDialog batteryNoticeDialog;

    /**
     * Receives the location retry messages sent by scheduleLocationRetry, where what is 1001 and
     * arg1 is the remaining count; a null reference or any other message code is ignored.
     */
    static final class ActivityHandler extends WeakHandler {
        ActivityHandler(PreferencesSettingActivity reference) {
            super(reference);
        }

        @Override
        public void onMessage(Object reference, Message msg) {
            PreferencesSettingActivity activity = (PreferencesSettingActivity) reference;
            if (activity == null || msg == null || msg.what != 1001) {
                return;
            }
            // A true "upload_location" flag ends the chain at once and resets the flag to false,
            // so a later chain is not stopped by the same flag.
            Object isUpload = DbConfig.get("upload_location");
            if (isUpload instanceof Boolean && (boolean) isUpload) {
                AppLogger.infoLog(TAG, new Object[]{"had upload location"});
                DbConfig.set("upload_location", Boolean.valueOf(false));
                return;
            }
            // A negative count means the chain ran out: a failing send at times 0 schedules -1,
            // and this branch then stores "0.0,0.0" as the location instead of trying again.
            if (msg.arg1 < 0) {
                AppLogger.infoLog(TAG, new Object[]{"sendLocation 3 times, failed"});
                DbConfig.set("location", "0.0,0.0");
                return;
            }
            // Otherwise the next attempt runs as a PreferencesPositionTask on the executor,
            // carrying the remaining count.
            TaskExecutor.execute(new PreferencesPositionTask(activity, msg.arg1));
        }
    }

    /**
     * Registered under the name "ajaxAction" in onCreate before any page loads, so page script can
     * call these methods; each one reads fields that onCreate fills from the intent.
     */
    public final class JsBridge {
        @JavascriptInterface
        public final void startPreferences() {
            navigateToSoundNameChange();
        }

        @JavascriptInterface
        public final void startMain() {
            navigateToMain();
        }

        @JavascriptInterface
        public final String getImage() {
            AppLogger.infoLog(PreferencesSettingActivity.TAG, new Object[]{"js调用了android中的getImage"});
            // The resource manager's URL is used only for a known, non-default device type.
            // Otherwise the drawable icon of currentDeviceResource is preferred, and with neither
            // resource the result is a path relative to the current page.
            if (PreferencesSettingActivity.this.deviceResource == null || TextUtils.equals(PreferencesSettingActivity.this.deviceResource.deviceType, "DEFAULT_TYPE")) {
                if (PreferencesSettingActivity.this.currentDeviceResource != null) {
                    return "file:///android_res/drawable/" + PreferencesSettingActivity.this.currentDeviceResource.getIconName();
                }
                return "img/myna.png";
            }
            return DevicesResourcesManager.getImageUrlByResourceType(PreferencesSettingActivity.this.deviceResource, true);
        }

        @JavascriptInterface
        public final String getAwakeningWords() {
            // A role of 0 is passed as true; -1 (no role in the intent) or any other value passes
            // false.
            return DevicesResourcesManager.getWakeUpWord(PreferencesSettingActivity.this.deviceResource, PreferencesSettingActivity.this.role == 0);
        }

        @JavascriptInterface
        public final boolean isSupportCallDevice() {
            return DeviceProdIdUtil.isSupportCallDevice(PreferencesSettingActivity.this.prodId);
        }
    }

    /**
     * Views are bound, the WebView client and settings are applied, and the intent is read before
     * the bridge is added. The bridge is added before the first loadUrl so the welcome page can
     * call it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_preferences_layout);
        this.handler = new ActivityHandler(this);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.statusBarView = findViewById(R.id.status_bar);
        this.titleLayout = findViewById(R.id.title_ll);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.webView = (WebView) findViewById(R.id.web_view);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        this.startPreferencesButton = (TextView) findViewById(R.id.start_preferences);
        this.startMainButton = (TextView) findViewById(R.id.start_main);
        this.mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        this.startPreferencesButton.setOnClickListener(new StartPreferencesClickListener(this));
        this.startMainButton.setOnClickListener(new StartMainClickListener(this));
        WebSettings webSetting = this.webView.getSettings();
        // On API 24 and later the request-based shouldOverrideUrlLoading is used, and older
        // versions get the string-based one. Both clients route links through overrideUrlLoading
        // and apply the same page-start and page-finish rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.webView.setWebViewClient(new WebViewClient() {
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request == null || request.getUrl() == null) {
                        return false;
                    }
                    String normalizedUrl = CommonUtil.normalizeChars(request.getUrl().toString());
                    return PreferencesSettingActivity.this.overrideUrlLoading(view, normalizedUrl);
                }

                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    String normalizeUrl = CommonUtil.normalizeChars(url);
                    // Guide pages and the trumpet-detail link are left out here because
                    // overrideUrlLoading handles them; every other page, including a null view or
                    // URL check, goes through the bar updates below.
                    if (view != null && normalizeUrl != null && !(normalizeUrl.endsWith("banner5.0/banner5.0/MusicBanner/guidepage/Phoenix.html") || normalizeUrl.endsWith("MusicBanner/guidepage/flamingo.html")) && !normalizeUrl.endsWith("phonenixMiniTrumpetDetail")) {
                        AppLogger.infoLog(TAG, new Object[]{"handleStatusBar"});
                        // Welcome pages hide the back button. On the first start the bottom bar
                        // keeps the state set in onCreate; on later starts, such as after going
                        // back, other pages have hidden it, so it fades in over 800 ms after a 500
                        // ms delay.
                        if (TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix_mini.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index.html")) {
                            PreferencesSettingActivity.this.backButton.setVisibility(View.GONE);
                            if (PreferencesSettingActivity.this.firstLoad) {
                                PreferencesSettingActivity.this.firstLoad = false;
                            } else {
                                PreferencesSettingActivity.this.fadeInBottomLayout(800, 500);
                            }
                        } else {
                            // Any other page hides the bottom bar. A name ending in
                            // "-style_full_screen.html" also hides the title and status bar and
                            // shows the loading dialog until onPageFinished dismisses it.
                            PreferencesSettingActivity.this.bottomLayout.setVisibility(View.GONE);
                            if (normalizeUrl.endsWith("-style_full_screen.html")) {
                                PreferencesSettingActivity.this.titleLayout.setVisibility(View.GONE);
                                PreferencesSettingActivity.this.statusBarView.setVisibility(View.GONE);
                                PreferencesSettingActivity.this.showLoadingDialog();
                            } else {
                                PreferencesSettingActivity.this.statusBarView.setVisibility(View.VISIBLE);
                                PreferencesSettingActivity.this.titleLayout.setVisibility(View.VISIBLE);
                            }
                            // One full-screen page name gets the white back icon, and every other
                            // non-welcome page gets the black one.
                            if (normalizeUrl.endsWith("devialet-style_full_screen.html")) {
                                PreferencesSettingActivity.this.backButton.setImageResource(R.drawable.ic_public_back_white);
                            } else {
                                PreferencesSettingActivity.this.backButton.setImageResource(R.drawable.ic_public_back_black);
                            }
                            PreferencesSettingActivity.this.backButton.setVisibility(View.VISIBLE);
                        }
                        if (favicon == null) {
                            return;
                        }
                        super.onPageStarted(view, normalizeUrl, favicon);
                    }
                }

                public final void onPageFinished(WebView view, String url) {
                    String normalizeUrl = CommonUtil.normalizeChars(url);
                    if (normalizeUrl != null && view != null) {
                        super.onPageFinished(view, normalizeUrl);
                        // On the two product welcome pages the title and back button are hidden
                        // after load as well, while the status bar stays visible.
                        if (TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix_mini.html")) {
                            PreferencesSettingActivity.this.titleLayout.setVisibility(View.GONE);
                            PreferencesSettingActivity.this.backButton.setVisibility(View.GONE);
                            PreferencesSettingActivity.this.statusBarView.setVisibility(View.VISIBLE);
                        }
                        // Network images are unblocked and the loading dialog is dismissed on
                        // every finish, whether or not a dialog was shown.
                        view.getSettings().setBlockNetworkImage(false);
                        PreferencesSettingActivity.this.dismissLoadingDialog();
                    }
                }
            });
        } else {
            this.webView.setWebViewClient(new WebViewClient() {
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppLogger.infoLog(TAG, new Object[]{"shouldOverrideUrlLoading for lower than N version"});
                    String normalizedUrl = CommonUtil.normalizeChars(url);
                    return PreferencesSettingActivity.this.overrideUrlLoading(view, normalizedUrl);
                }

                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    AppLogger.infoLog(TAG, new Object[]{"onPageStarted for lower than N version"});
                    String normalizeUrl = CommonUtil.normalizeChars(url);
                    if (view != null && normalizeUrl != null && !(normalizeUrl.endsWith("banner5.0/banner5.0/MusicBanner/guidepage/Phoenix.html") || normalizeUrl.endsWith("MusicBanner/guidepage/flamingo.html")) && !normalizeUrl.endsWith("phonenixMiniTrumpetDetail")) {
                        AppLogger.infoLog(TAG, new Object[]{"handleStatusBar"});
                        if (TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix_mini.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index.html")) {
                            PreferencesSettingActivity.this.backButton.setVisibility(View.GONE);
                            if (PreferencesSettingActivity.this.firstLoad) {
                                PreferencesSettingActivity.this.firstLoad = false;
                            } else {
                                PreferencesSettingActivity.this.fadeInBottomLayout(800, 500);
                            }
                        } else {
                            PreferencesSettingActivity.this.bottomLayout.setVisibility(View.GONE);
                            if (normalizeUrl.endsWith("-style_full_screen.html")) {
                                PreferencesSettingActivity.this.titleLayout.setVisibility(View.GONE);
                                PreferencesSettingActivity.this.statusBarView.setVisibility(View.GONE);
                                PreferencesSettingActivity.this.showLoadingDialog();
                            } else {
                                PreferencesSettingActivity.this.statusBarView.setVisibility(View.VISIBLE);
                                PreferencesSettingActivity.this.titleLayout.setVisibility(View.VISIBLE);
                            }
                            if (normalizeUrl.endsWith("devialet-style_full_screen.html")) {
                                PreferencesSettingActivity.this.backButton.setImageResource(R.drawable.ic_public_back_white);
                            } else {
                                PreferencesSettingActivity.this.backButton.setImageResource(R.drawable.ic_public_back_black);
                            }
                            PreferencesSettingActivity.this.backButton.setVisibility(View.VISIBLE);
                        }
                        if (favicon == null) {
                            return;
                        }
                        super.onPageStarted(view, normalizeUrl, favicon);
                    }
                }

                public final void onPageFinished(WebView view, String url) {
                    AppLogger.infoLog(TAG, new Object[]{"onPageFinished for lower than N version"});
                    String normalizeUrl = CommonUtil.normalizeChars(url);
                    if (normalizeUrl != null && view != null) {
                        super.onPageFinished(view, normalizeUrl);
                        if (TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix.html") || TextUtils.equals(normalizeUrl, "file:///android_asset/welcome/index_phoenix_mini.html")) {
                            PreferencesSettingActivity.this.titleLayout.setVisibility(View.GONE);
                            PreferencesSettingActivity.this.backButton.setVisibility(View.GONE);
                            PreferencesSettingActivity.this.statusBarView.setVisibility(View.VISIBLE);
                        }
                        view.getSettings().setBlockNetworkImage(false);
                        PreferencesSettingActivity.this.dismissLoadingDialog();
                    }
                }
            });
        }
        // The shared settings are applied first. File access, including file-to-file loads, is
        // then turned on for the bundled pages, while geolocation and content-provider access are
        // turned off.
        WebSettingsHelper.applySettings(webSetting);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAllowContentAccess(false);
        // Starts at -1 so the role reads as unset when the intent carries none.
        this.role = -1;
        Intent intent = getIntent();
        // A missing "data" bundle only skips reading the extras; the page is still set up
        readExtras:
        {
            if (intent != null) {
                Intent safeIntent = new SafeIntent(intent);
                // One sender value puts the ids in a nested "data" bundle and may ask for a
                // bind-success toast. Any other sender passes them as top-level extras, and there
                // role is read only when the extra is present.
                if (TextUtils.equals(safeIntent.getStringExtra("from"), "KugouUseProtocol")) {
                    Bundle data = safeIntent.getBundleExtra("data");
                    if (data == null) {
                        break readExtras;
                    }
                    if (data.getBoolean("isShowBindToast", false)) {
                        ToastUtil.showLongRes(this, R.string.string_bind_success);
                    }
                    this.prodId = data.getString("prodId");
                    this.xinDevId = data.getString("xinDevId");
                    this.devId = data.getString("DevID");
                    this.role = data.getInt("role", -1);
                } else {
                    this.prodId = safeIntent.getStringExtra("prodId");
                    this.xinDevId = safeIntent.getStringExtra("xinDevId");
                    this.devId = safeIntent.getStringExtra("DevID");
                    if (safeIntent.hasExtra("role")) {
                        this.role = safeIntent.getIntExtra("role", -1);
                    }
                }
                // Both lookups run with whatever prodId was read, which may be null.
                this.deviceResource = DevicesResourcesManager.getDeviceResourceByProductId(this.prodId);
                this.currentDeviceResource = DeviceProdIdUtil.getCurrentDeviceResource(this.prodId);
                // For "X005", a PreferencesActivityTask is posted to the main looper after 3000
                // ms.
                if (TextUtils.equals(this.prodId, "X005")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new PreferencesActivityTask(this), 3000L);
                }
            }
        }
        this.webView.addJavascriptInterface(new JsBridge(), "ajaxAction");
        // "0070" and "X007" show the bottom bar at once, each with its own welcome page. Any other
        // id, including null, clears the main layout's ABOVE rule (anchor 0) so it no longer ends
        // above the bottom bar. The bar then fades in over 2000 ms after a 3000 ms delay, and the
        // generic page loads.
        if (TextUtils.equals(this.prodId, "0070")) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.webView.loadUrl("file:///android_asset/welcome/index_phoenix.html");
        } else if (TextUtils.equals(this.prodId, "X007")) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.webView.loadUrl("file:///android_asset/welcome/index_phoenix_mini.html");
        } else {
            ViewGroup.LayoutParams mainLp = this.mainLayout.getLayoutParams();
            if (mainLp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) mainLp;
                relativeLp.addRule(RelativeLayout.ABOVE, 0);
                this.mainLayout.setLayoutParams(relativeLp);
            }
            fadeInBottomLayout(2000, 3000);
            this.webView.loadUrl("file:///android_asset/welcome/index.html");
        }
        this.backButton.setOnClickListener(new PreferencesClickListener(this));
        // A non-empty stored location string is handed to MarsLocationParseTask on the executor; a
        // missing, non-string or empty value is only logged.
        Object object = DbConfig.get("location");
        if (object instanceof String) {
            String location = (String) object;
            AppLogger.infoLog(TAG, new Object[]{"get location from DbConfig success"});
            if (TextUtils.isEmpty(location)) {
                AppLogger.warnLog(TAG, "location from DbConfig is empty");
            } else {
                TaskExecutor.execute(new MarsLocationParseTask(this, location));
            }
        } else {
            AppLogger.warnLog(TAG, "location from dbConfig is null");
        }
        // With no status bar height, the rest of the method is skipped, and the status bar view
        // and back button margin keep their layout values.
        int statusBarHeight = CommonUtil.getStatusBarHeight(this);
        if (statusBarHeight == 0) {
            AppLogger.infoFormatted(TAG, "can't get status bar height");
            return;
        }
        AppLogger.infoFormatted(TAG, "statusBar height %{public}d", Integer.valueOf(statusBarHeight));
        ViewGroup.LayoutParams statusBarLayoutParams = this.statusBarView.getLayoutParams();
        statusBarLayoutParams.height = statusBarHeight;
        this.statusBarView.setLayoutParams(statusBarLayoutParams);
        // The back button sits below the status bar with the same top margin as the title. For
        // example, a 72 px status bar and a 36 px title margin give a 108 px top margin. The
        // fallback of 36 is used only when the title's params are not LinearLayout params.
        int titleViewMargin = 36;
        Object layoutParams = this.titleView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            titleViewMargin = ((LinearLayout.LayoutParams) layoutParams).topMargin;
        }
        Object backButtonLayoutParams = this.backButton.getLayoutParams();
        if (backButtonLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) backButtonLayoutParams;
            backButtonParams.topMargin = statusBarLayoutParams.height + titleViewMargin;
            this.backButton.setLayoutParams(backButtonParams);
        }
    }

    /**
     * Returns true when it takes over the URL and false to let the WebView go on. A null URL or
     * view, and the two product welcome pages, fall through to the end, which shows the status bar
     * and returns false.
     */
    private boolean overrideUrlLoading(WebView view, String url) {
        boolean isWelcomePage = TextUtils.equals(url, "file:///android_asset/welcome/index_phoenix.html") || TextUtils.equals(url, "file:///android_asset/welcome/index_phoenix_mini.html");
        if (url != null && view != null && !isWelcomePage) {
            // Guide-page links are not loaded. The title and back button are hidden, and a
            // bottom-anchored dialog asks for confirmation, with text chosen by prodId. The enter
            // listener receives the URL and the dialog, while cancel only dismisses it.
            boolean kugouProtocol = url.endsWith("banner5.0/banner5.0/MusicBanner/guidepage/Phoenix.html") || url.endsWith("MusicBanner/guidepage/flamingo.html");
            if (kugouProtocol) {
                this.backButton.setVisibility(View.GONE);
                this.titleLayout.setVisibility(View.GONE);
                AppLogger.infoLog(TAG, new Object[]{"confirm Dialog jump to MainActivity"});
                Dialog dialog = new AlertDialog.Builder(this).create();
                Window window = dialog.getWindow();
                if (window == null) {
                    AppLogger.warnLog(TAG, "Dialog window is null");
                } else {
                    // The y offset of 8 dp lifts the dialog off the bottom edge.
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.y = CommonUtil.dpToPx(this, 8.0f);
                    window.setAttributes(attributes);
                    window.setBackgroundDrawableResource(R.drawable.dialog_shape_radius);
                    // The content view is set after show() because AlertDialog installs its own
                    // layout when it is first shown, which would replace a view set before.
                    dialog.show();
                    View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_jump_kugou, null);
                    window.setContentView(contentView);
                    TextView description = (TextView) contentView.findViewById(R.id.description);
                    if (TextUtils.equals(this.prodId, "0070")) {
                        description.setText(getString(R.string.kugou_dialog_confirm));
                    } else if (TextUtils.equals(this.prodId, "X007")) {
                        description.setText(getString(R.string.hifi_hires_dialog_confirm));
                    } else {
                        description.setText(getString(R.string.dialog_close_confirm));
                    }
                    ((TextView) contentView.findViewById(R.id.tv_enter)).setOnClickListener(new DialogEnterClickListener(this, url, dialog));
                    ((TextView) contentView.findViewById(R.id.tv_cancel)).setOnClickListener(new DialogDismissListener(dialog));
                }
                return true;
            }
            // The trumpet-detail link opens PhoenixMiniTrumpetDetailActivity instead of loading a
            // page.
            if (url.endsWith("phonenixMiniTrumpetDetail")) {
                PhoenixMiniTrumpetDetailActivity.start(this);
                return true;
            }
            // Anything that is not a bundled asset page is refused with true and stays unloaded.
            if (!isAssetPage(url)) {
                AppLogger.warnLog(TAG, "url is not a bundled page, not loaded");
                return true;
            }
            view.loadUrl(url);
            return false;
        }
        this.statusBarView.setVisibility(View.VISIBLE);
        return false;
    }

    private static boolean isAssetPage(String url) {
        if (!url.startsWith(ASSET_URL_PREFIX)) {
            return false;
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        return !lowerUrl.contains("..") && !lowerUrl.contains("%2e");
    }

    /**
     * Any previous dialog is dismissed first, so at most one shows. The empty ColorDrawable makes
     * the window background transparent. The dialog cannot be closed by back or by an outside
     * touch; only dismissLoadingDialog closes it.
     */
    private void showLoadingDialog() {
        AppLogger.infoLog(TAG, new Object[]{"showLoadingDialog"});
        dismissLoadingDialog();
        this.loadingDialog = new AlertDialog.Builder(this).create();
        Window window = this.loadingDialog.getWindow();
        // If the window is null, the new dialog stays in loadingDialog without ever being shown.
        if (window == null) {
            AppLogger.warnLog(TAG, "showLoadingDialog window is null");
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable());
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
        this.loadingDialog.setContentView(R.layout.loading_video);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, which lets it run on every page
     * finish and in onDestroy.
     */
    private void dismissLoadingDialog() {
        AppLogger.infoLog(TAG, new Object[]{"dismissLoadingDialog"});
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Alpha is set to 0 before the bar is made visible, so it stays invisible during the start
     * delay; alpha then runs from 0 to 1 over durationMillis after delayMillis. It is called as
     * (2000, 3000) from onCreate and as (800, 500) on returns to a welcome page.
     */
    final void fadeInBottomLayout(int durationMillis, int delayMillis) {
        this.bottomLayout.setAlpha(0.0f);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.clearAnimation();
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this.bottomLayout, "alpha", 0.0f, 1.0f);
        bottomAnimator.setDuration((long) durationMillis);
        bottomAnimator.setStartDelay((long) delayMillis);
        bottomAnimator.start();
    }

    /**
     * The WebView is detached from its parent, stopped and has JavaScript turned off before
     * destroy(). The fade animation and the loading dialog are cleared before super.onDestroy().
     */
    protected void onDestroy() {
        if (this.webView != null) {
            ViewParent parent = this.webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.stopLoading();
            AppLogger.infoLog(TAG, new Object[]{"onDestroy mWebView into"});
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        if (this.bottomLayout != null) {
            this.bottomLayout.clearAnimation();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. It is always consumed here and routed to
        // handleBack, while all other keys go to the superclass.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    private void handleBack() {
        // When the WebView exists, can go back and is visible, it steps back in its history and
        // hides the title, which the next page start sets again. Otherwise it jumps to the main
        // screen and then runs the superclass back handling.
        if (this.webView == null || !this.webView.canGoBack() || this.webView.getVisibility() != View.VISIBLE) {
            AppLogger.infoLog(TAG, new Object[]{"goBack, back pressed"});
            navigateToMain();
            super.onBackPressed();
            return;
        }
        AppLogger.infoLog(TAG, new Object[]{"goBack"});
        this.webView.goBack();
        this.titleLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the main activity to its "SoundNameChange" page with jump "jumpLocationNow", adding
     * each id only when it is non-empty. The jump-to-preference flag is cleared before the start,
     * and PreferencesTask.instance is posted on the handler 10 ms later.
     */
    private void navigateToSoundNameChange() {
        AppLogger.infoLog(TAG, new Object[]{"setPreferenceButton on click"});
        Bundle bundle = new Bundle();
        bundle.putString("jump", "jumpLocationNow");
        if (!TextUtils.isEmpty(this.devId)) {
            bundle.putString("DevID", this.devId);
        }
        if (!TextUtils.isEmpty(this.xinDevId)) {
            bundle.putString("xinDevId", this.xinDevId);
        }
        if (!TextUtils.isEmpty(this.prodId)) {
            bundle.putString("prodId", this.prodId);
        }
        AddDeviceScanActivity.setJumpToPreference(false);
        Intent mainActivityIntent = buildJumpIntent("SoundNameChange", bundle);
        startActivity(mainActivityIntent);
        this.handler.postDelayed(PreferencesTask.instance, 10L);
    }

    /**
     * Works like navigateToSoundNameChange, with target "index" and jump "refreshDeviceList", and
     * it also carries push_url. The bundle is filled before buildJumpIntent clears pushUrl, so a
     * confirmed guide URL goes out once as push_url together with the notification extra, and a
     * later jump carries neither.
     */
    private void navigateToMain() {
        AddDeviceScanActivity.setJumpToPreference(false);
        Bundle data = new Bundle();
        data.putString("jump", "refreshDeviceList");
        if (!TextUtils.isEmpty(this.devId)) {
            data.putString("DevID", this.devId);
        }
        if (!TextUtils.isEmpty(this.xinDevId)) {
            data.putString("xinDevId", this.xinDevId);
        }
        if (!TextUtils.isEmpty(this.prodId)) {
            data.putString("prodId", this.prodId);
        }
        if (!TextUtils.isEmpty(this.pushUrl)) {
            data.putString("push_url", this.pushUrl);
        }
        AppLogger.infoLog(TAG, new Object[]{"handleJumpMainActivity"});
        Intent mainActivityIntent = buildJumpIntent("index", data);
        startActivity(mainActivityIntent);
        this.handler.postDelayed(PreferencesTask.instance, 10L);
    }

    /**
     * Targets the main activity by class name. setFlags replaces any flags with CLEAR_TOP, then
     * REORDER_TO_FRONT is added. Every jump carries the bundle, this class's name as "from", the
     * target page as "to", and isFromNetConfig set to true.
     */
    private Intent buildJumpIntent(String targetPage, Bundle data) {
        Intent mainIntent = new Intent();
        mainIntent.setClassName(this, "com.huawei.smartspeaker.MainActivity");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!TextUtils.isEmpty(this.pushUrl)) {
            mainIntent.putExtra("notification", 19);
            this.pushUrl = null;
        }
        mainIntent.putExtra("data", data);
        mainIntent.putExtra("from", getClass().getName());
        mainIntent.putExtra("to", targetPage);
        mainIntent.putExtra("isFromNetConfig", true);
        return mainIntent;
    }

    public void onBackPressed() {
        AppLogger.infoLog(TAG, new Object[]{"onBackPressed"});
        navigateToMain();
        super.onBackPressed();
    }

    /**
     * Sends message 1001 with the count in arg1 to ActivityHandler; nothing is sent once the
     * activity is destroyed or while no handler exists.
     */
    private void scheduleLocationRetry(int retryCount) {
        if (!isDestroyed() && this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1001, retryCount, 0));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 together with result code 2000 reloads the mini welcome page; the
        // superclass still sees every result.
        if (requestCode == 1000 && resultCode == 2000 && this.webView != null) {
            this.webView.loadUrl("file:///android_asset/welcome/index_phoenix_mini.html");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These static entry points let listener and task classes outside this class reach its private
     * steps.
     */
    public static void invokeHandleBack(PreferencesSettingActivity activity) {
        activity.handleBack();
    }

    public static void invokeSoundNameChange(PreferencesSettingActivity activity) {
        activity.navigateToSoundNameChange();
    }

    public static void invokeNavigateToMain(PreferencesSettingActivity activity) {
        activity.navigateToMain();
    }

    /**
     * Stores the URL so navigateToMain passes it on, and dismisses the dialog only after the jump
     * has started.
     */
    public static void confirmAndNavigateToMain(PreferencesSettingActivity activity, String url, Dialog dialog) {
        activity.pushUrl = url;
        activity.navigateToMain();
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    public static void dismissBatteryNotice(PreferencesSettingActivity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.batteryNoticeDialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable notice once and reuses it after that; its confirm button gets a
     * DismissBatteryNoticeListener. The message gravity is set to bottom-centre, and the decor
     * view gets 8 dp of padding on the left, right and bottom.
     */
    public static void showBatteryNotice(PreferencesSettingActivity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.batteryNoticeDialog == null) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
                View contentView = View.inflate(activity, R.layout.dialog_thrush_battery_notice, null);
                contentView.findViewById(R.id.tv_confirm).setOnClickListener(new DismissBatteryNoticeListener(activity));
                builder.params.view = contentView;
                builder.params.cancelable = false;
                builder.params.checked = false;
                activity.batteryNoticeDialog = builder.create();
                AlertDialogController controller = activity.batteryNoticeDialog.controller;
                // The gravity is stored on the controller and also applied directly when the
                // message view already exists.
                controller.messageGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                if (controller.messageView != null) {
                    controller.messageView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
                Window dialogWindow = activity.batteryNoticeDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.getDecorView().setPadding(CommonUtil.dpToPx(activity, 8.0f), 0, CommonUtil.dpToPx(activity, 8.0f), CommonUtil.dpToPx(activity, 8.0f));
                }
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.batteryNoticeDialog.show();
            }
        }
    }

    /**
     * A null reply or any code other than 200 counts as a failure; a reply without "code" gives 0
     * from optInt and fails too. Each failure schedules one more message with times - 1. For
     * example, times 3 failing schedules 2, and a failure at 0 schedules -1, which ActivityHandler
     * treats as exhausted.
     */
    public static void sendLocation(PreferencesSettingActivity activity, int times) {
        // Sends xinDevId together with the current marsLocation, which is still empty if no parse
        // has succeeded.
        JSONObject sendAskOwnerGPS = BaiduLocationHelper.sendLocation(activity.xinDevId, activity.marsLocation);
        int code = -1;
        if (sendAskOwnerGPS == null) {
            AppLogger.warnLog(TAG, "send location error, try again");
        } else {
            code = sendAskOwnerGPS.optInt("code");
        }
        if (code != 200) {
            AppLogger.errorFormatted(TAG, "send location fail code=%{public}d", Integer.valueOf(code));
            activity.scheduleLocationRetry(times - 1);
            return;
        }
        AppLogger.infoLog(TAG, new Object[]{"send location success"});
    }

    public static void broadcastLocationUpdate() {
        BaseApplication.getInstance().broadcastMessage(100006);
    }

    /**
     * An empty conversion result returns before the try, so no retry chain starts. Once the try is
     * entered, the finally block starts the chain with a count of 3 even when parsing throws; in
     * that case marsLocation keeps its previous value.
     */
    public static void parseMarsLocation(PreferencesSettingActivity activity, String bdLocation) {
        String location = BaiduLocationHelper.toBaiduCoordinate(bdLocation);
        if (TextUtils.isEmpty(location)) {
            AppLogger.warnLog(TAG, "mars location null");
            return;
        }
        try {
            activity.marsLocation = BaiduLocationHelper.parseLocation(location, true, true);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "getMarsLocation error");
        } finally {
            activity.scheduleLocationRetry(3);
        }
    }
}
