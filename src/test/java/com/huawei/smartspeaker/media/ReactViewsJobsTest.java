package com.huawei.smartspeaker.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedBarLayoutView;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedCollapsingToolbarView;
import com.huawei.hilink.rnbridge.ui.lottie.LottieAnimationViewManager;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedNestedScrollView;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedNestedScrollViewManager;
import com.huawei.hilink.rnbridge.webview.CustomisedReactWebViewManager;
import com.huawei.smartspeaker.MainActivity;
import com.huawei.smartspeaker.start.JsBridge;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's React views: the nested scroll view ("HWNestedScrollView") and the lottie view, as the running app's
 * React host makes them from its package list, driven the way React Native's UI manager does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactViewsJobsTest {
    private Activity activity;

    private ThemedReactContext context;

    private final List<String> jsCalls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the views are made in an activity with the theme that the manifest gives the app's main activity
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
            new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0).getThemeResource());
        activity = controller.setup().get();
        // the running app's React host, whose packages make the view managers
        JsBridge.modules(host());
        ReactApplicationContext reactContext =
            (ReactApplicationContext) host().getReactInstanceManager().getCurrentReactContext();
        reactContext.onHostResume(activity);
        context = new ThemedReactContext(reactContext, activity);
        ReactContext.setJsListener((module, method, args) -> jsCalls.add(method + " " + args[1] + " " + args[2]));
    }

    @After
    public void tearDown() {
        ReactContext.setJsListener((module, method, args) -> { });
    }

    @Test
    public void nestedScrollViewRunsTheScrollCommands() {
        CustomisedNestedScrollViewManager manager = (CustomisedNestedScrollViewManager) manager("HWNestedScrollView");
        CustomisedNestedScrollView scrollView = manager.createView(context);
        View content = new View(activity);
        scrollView.addView(content, new ViewGroup.LayoutParams(100, 2000));
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(100, 500));
        // React Native's UI manager sizes and places each view itself
        layout(scrollView, 100, 500);
        content.layout(0, 0, 100, 2000);

        manager.receiveCommand(scrollView, "scrollTo", array(0, 120, false));
        assertEquals(120, scrollView.getScrollY());
        // JavaScript hears the scroll with the new offset
        String scroll = jsCalls.get(jsCalls.size() - 1);
        assertTrue(scroll, scroll.startsWith("receiveEvent topScroll") && scroll.contains("\"y\":120"));
        // the end is the content's bottom, as far as the view can scroll
        manager.receiveCommand(scrollView, "scrollToEnd", array(false));
        assertEquals(1500, scrollView.getScrollY());
    }

    @Test
    public void lottieViewTakesItsPropsInOneTransactionAndResets() {
        LottieAnimationViewManager manager = (LottieAnimationViewManager) manager("LottieAnimationView");
        LottieAnimationView view = manager.createView(context);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);

        WritableMap props = Arguments.createMap();
        props.putBoolean("loop", true);
        props.putDouble("speed", 2.0);
        props.putString("resizeMode", "cover");
        manager.updateProperties(view, props);
        // loops (Robolectric runs an endless repeat once, so the count reads 1 instead of INFINITE)
        assertTrue(view.getRepeatCount() != 0);
        assertEquals(2.0f, view.getSpeed(), 0.0f);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());

        WritableMap once = Arguments.createMap();
        once.putBoolean("loop", false);
        manager.updateProperties(view, once);
        assertEquals(0, view.getRepeatCount());

        view.setProgress(0.5f);
        manager.receiveCommand(view, "reset", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0f, view.getProgress(), 0.0f);
        assertFalse(view.isAnimating());
    }

    @Test
    public void webViewChecksTheSiteAgainBeforeItGoesOnPastAnSslError() throws Exception {
        CustomisedReactWebViewManager manager = (CustomisedReactWebViewManager) manager("RNCWebView");
        WebView webView = manager.createView(context);

        // the site answers the app's own check: the page goes on
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            webView.loadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/page");
            Decision answered = sslError(webView);
            assertEquals("proceed", answered.await());
        } finally {
            server.stop(0);
        }

        // nothing answers there: the page is stopped
        webView.loadUrl("http://127.0.0.1:9/page");
        assertEquals("cancel", sslError(webView).await());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void coordinatorLayoutLetsItsScrollingContentDriveTheHeader() {
        ViewGroupManager<ViewGroup> coordinator = (ViewGroupManager<ViewGroup>) manager("HWCoordinatorLayout");
        ViewGroup root = coordinator.createView(context);
        View header = new View(activity);
        coordinator.addView(root, header, 0);
        ViewGroup content = ((ViewGroupManager<ViewGroup>) manager("HWNestedScrollView")).createView(context);
        coordinator.addView(root, content, 1);
        // the scrolling content sits below the app bar and drives its collapse; other children keep their params
        assertTrue(((CoordinatorLayout.LayoutParams) content.getLayoutParams()).getBehavior()
            instanceof AppBarLayout.ScrollingViewBehavior);
        assertEquals(null, ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior());
    }

    @Test
    public void viewsJavaScriptMakesArePlacedInTheRootViewAndTheirParents() {
        ReactContext.setJsListener((module, method, args) -> { });
        ReactRootView root = new ReactRootView(activity);
        root.startReactApplication(host().getReactInstanceManager(), "index", null);
        activity.setContentView(root);
        UIManagerModule uiManager =
            host().getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
        uiManager.createView(12, "HWCoordinatorLayout", root.getRootViewTag(), Arguments.createMap());
        uiManager.createView(13, "HWNestedScrollView", root.getRootViewTag(), Arguments.createMap());
        uiManager.createView(14, "HWAppBarLayout", root.getRootViewTag(), Arguments.createMap());
        uiManager.createView(15, "HWCollapsingToolbarLayout", root.getRootViewTag(), Arguments.createMap());
        uiManager.setChildren(root.getRootViewTag(), array(12));
        uiManager.setChildren(12, array(14, 13));
        uiManager.setChildren(14, array(15));
        shadowOf(Looper.getMainLooper()).idle();
        // the collapsing header, placed in the app bar through its manager, scrolls away until collapsed
        ViewGroup appBar = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertTrue(appBar instanceof CustomisedBarLayoutView);
        View header = appBar.getChildAt(0);
        assertTrue(header instanceof CustomisedCollapsingToolbarView);
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED,
            ((AppBarLayout.LayoutParams) header.getLayoutParams()).getScrollFlags());
        // placed through the app's coordinator manager: the scrolling content drives the header
        View content = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertTrue(content instanceof CustomisedNestedScrollView);
        assertTrue(((CoordinatorLayout.LayoutParams) content.getLayoutParams()).getBehavior()
            instanceof AppBarLayout.ScrollingViewBehavior);
    }

    private static ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    /** The view manager the app's UI manager takes for that name, of those its host made from the package list. */
    private static ViewManager manager(String name) {
        for (NativeModule module : JsBridge.modules(host())) {
            if (module instanceof UIManagerModule) {
                return ((UIManagerModule) module).getViewManager(name);
            }
        }
        throw new AssertionError("no UI manager");
    }

    private static Decision sslError(WebView webView) {
        Decision decision = new Decision();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, decision,
            new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, webView.getUrl()));
        return decision;
    }

    /**
     * What the web view is told to do with the page.
     */
    private static final class Decision extends SslErrorHandler {
        private final CountDownLatch latch = new CountDownLatch(1);

        private volatile String answer = "";

        @Override
        public void proceed() {
            answer = "proceed";
            latch.countDown();
        }

        @Override
        public void cancel() {
            answer = "cancel";
            latch.countDown();
        }

        String await() throws InterruptedException {
            assertTrue("no decision", latch.await(10, TimeUnit.SECONDS));
            return answer;
        }
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        assertTrue(view.getHeight() > 0);
    }

    private static WritableArray array(Object... values) {
        WritableArray array = Arguments.createArray();
        for (Object value : values) {
            if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else {
                array.pushInt((Integer) value);
            }
        }
        return array;
    }
}
