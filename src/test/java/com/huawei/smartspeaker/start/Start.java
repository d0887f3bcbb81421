package com.huawei.smartspeaker.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: not a test (its name matches none of surefire's patterns, so it runs
 * only when named). It creates the Application from the manifest, starts an activity (MainActivity unless
 * -Dactivity names another) through its lifecycle and prints the view tree with its texts, and a PNG with -Dpng.
 * Options: -Dextras="key=value;key:int=1;key:bool=true" (intent extras), -Dbroadcast=ACTION (sent after the start),
 * -Dcall="Module.method(json args...)" (several joined by " ;; ") run through the native modules that the
 * Application's ReactNativeHost packages create, as the JavaScript side would; -Dtext="ID=TEXT" (several joined by
 * " ;; ") and -Dtap="ID,ID#N" act as the user on the front screen; -Dwait=SECONDS waits for late answers.
 * After each step it prints what the step opened (see Screens): activities, dialogs, toasts, services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final PrintStream OUT = System.out;

    /**
     * Each HTTP connection the app opens is printed with its server (OkHttp and HttpURLConnection ask the default
     * proxy selector for the way there). Set before the Application is created, so clients it builds see it.
     */
    @BeforeClass
    public static void showConnections() {
        // As Android does for a service of the app's own process, bindService creates the service (onCreate,
        // onBind) and hands its own binder to the connection.
        System.setProperty("robolectric.bindRealServices", "true");
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    OUT.println("start: the app connects to " + uri.getScheme() + "://" + uri.getAuthority());
                }
                return system == null ? Collections.singletonList(Proxy.NO_PROXY) : system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (system != null) {
                    system.connectFailed(uri, address, e);
                }
            }
        });
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OUT.println("start: application " + app.getClass().getName());
        LogServer.start(System.getProperty("logserver", ""), OUT);
        online(app);
        Phone.nearby(app, System.getProperty("nearby", ""), OUT);
        PhoneBook.install(System.getProperty("contacts", ""), OUT);
        PhoneAccount.install(app, System.getProperty("account", ""), OUT);
        final Screens screens = new Screens(app);
        screens.afterEach(() -> Phone.step(screens.front(), OUT));
        screens.after();
        String activity = System.getProperty("activity", "com.huawei.smartspeaker.MainActivity");
        if (!activity.isEmpty()) {
            // The launcher activity gets what a launcher sends (MAIN, LAUNCHER, a new task), as a tap on the icon;
            // another one is started from outside the app, so it has no referrer.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            boolean launcher = launch != null && activity.equals(launch.getComponent().getClassName());
            screens.open(extras(launcher ? launch : new Intent().setClassName(app, activity)), false);
            screens.after();
        }
        String action = System.getProperty("broadcast", "");
        if (!action.isEmpty()) {
            OUT.println("start: broadcast " + action);
            app.sendBroadcast(extras(new Intent(action)));
            screens.after();
        }
        String calls = System.getProperty("call", "");
        if (!calls.isEmpty()) {
            runCalls(app, calls, screens);
        }
        // after the start: what the phone's user hands in on the screens it opened
        User user = new User(screens, OUT);
        for (String text : System.getProperty("text", "").split(" ;; ")) {
            int eq = text.indexOf('=');
            if (eq > 0) {
                user.type(text.substring(0, eq).trim(), text.substring(eq + 1));
            }
        }
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.indexOf('=') > 0) {
                // typed between taps, into a field a tap opened
                user.type(tap.substring(0, tap.indexOf('=')).trim(), tap.substring(tap.indexOf('=') + 1));
            } else if (!tap.trim().isEmpty()) {
                user.tap(tap.trim());
            }
        }
        long wait = (long) (Double.parseDouble(System.getProperty("wait", "2")) * 1000);
        if (wait > 0) {
            OUT.println("start: waiting " + wait / 1000.0 + " s for late answers");
            screens.await(wait);
        }
        Activity front = screens.front();
        OUT.println("start: ends with " + (front == null ? "no activity" : front.getClass().getName()) + " in front"
                + (screens.showingDialogs().isEmpty() ? "" : " and " + screens.showingDialogs().size()
                + " dialog(s) over it"));
        String png = System.getProperty("png", "");
        if (!png.isEmpty() && front != null) {
            png(front.getWindow().getDecorView(), png);
        }
    }

    private static void png(View root, String png) throws Exception {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        OUT.println("start: screen written to " + png);
    }

    /** The phone is online: its active network (mobile data, as Robolectric's phone has) has internet. */
    private static void online(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    private static void runCalls(Application app, String calls, Screens screens) {
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        for (String one : calls.split(" ;; ")) {
            one = one.trim();
            int open = one.indexOf('(');
            String target = open < 0 ? one : one.substring(0, open).trim();
            String args = open < 0 ? "[]" : "[" + one.substring(open + 1, one.lastIndexOf(')')) + "]";
            OUT.println("js: " + one);
            JsBridge.call(host, target, args, OUT);
            screens.after();
        }
    }

    private static Intent extras(Intent intent) {
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
