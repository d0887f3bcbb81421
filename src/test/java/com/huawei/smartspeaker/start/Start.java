package com.huawei.smartspeaker.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import java.io.FileOutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: not a test (its name matches none of surefire's patterns, so it runs
 * only when named). It creates the Application from the manifest, starts an activity (MainActivity unless
 * -Dactivity names another) through its lifecycle and prints the view tree with its texts (then each dialog shown over
 * it), and a PNG with -Dpng.
 * Options: -Dextras="key=value;key:int=1;key:bool=true" (intent extras), -Dbroadcast=ACTION (sent after the start),
 * -Dcall="Module.method(json args...)" (several joined by " ;; ") run through the native modules that the
 * Application's ReactNativeHost packages create, as the JavaScript side would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final PrintStream OUT = System.out;

    /** The activity the start showed: the user answers its permission requests (-Dgrant). */
    private static Activity front;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OUT.println("start: application " + app.getClass().getName());
        hostBoundServices(app);
        idle();
        Phone.nearby(app, System.getProperty("nearby", ""), OUT);
        String activity = System.getProperty("activity", "com.huawei.smartspeaker.MainActivity");
        if (!activity.isEmpty()) {
            startActivity(app, activity);
        }
        String action = System.getProperty("broadcast", "");
        if (!action.isEmpty()) {
            Intent intent = extras(new Intent(action));
            OUT.println("start: broadcast " + action);
            app.sendBroadcast(intent);
            idle();
            Phone.step(front, OUT);
        }
        String calls = System.getProperty("call", "");
        if (!calls.isEmpty()) {
            runCalls(app, calls);
        }
    }

    private static void startActivity(Application app, String name) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            OUT.println("start: " + name + " is not in the build yet");
            return;
        }
        // The launcher activity gets what a launcher sends (MAIN, LAUNCHER, a new task), as a tap on the icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean launcher = launch != null && name.equals(launch.getComponent().getClassName());
        Intent intent = extras(launcher ? launch : new Intent(app, type));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        Activity shown = controller.get();
        front = shown;
        Phone.step(shown, OUT);
        OUT.println("start: " + name + (shown.isFinishing() ? " (finishing)" : "") + " shows:");
        View root = shown.getWindow().getDecorView();
        dump(root, "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                OUT.println("start: over it, " + dialog.getClass().getSimpleName() + " shows:");
                dump(dialog.getWindow().getDecorView(), "  ");
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            OUT.println("start: started " + next);
            next = shadowOf(app).getNextStartedActivity();
        }
        String png = System.getProperty("png", "");
        if (!png.isEmpty() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            OUT.println("start: screen written to " + png);
        }
    }

    private static void runCalls(Application app, String calls) {
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        for (String one : calls.split(" ;; ")) {
            one = one.trim();
            int open = one.indexOf('(');
            String target = open < 0 ? one : one.substring(0, open).trim();
            String args = open < 0 ? "[]" : "[" + one.substring(open + 1, one.lastIndexOf(')')) + "]";
            OUT.println("js: " + one);
            JsBridge.call(host, target, args, OUT);
            idle();
            Phone.step(front, OUT);
        }
    }

    /**
     * As Android does for a service of the app's own process, bindService hands over the service's own binder: each
     * service the manifest declares is created (onCreate, onBind) when a binding first uses its binder.
     */
    private static void hostBoundServices(Application app) throws Exception {
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                    new BoundService(info.name));
        }
    }

    /** The binder of a declared service, made by creating the service on first use. */
    static final class BoundService extends Binder {
        private final String name;

        private IBinder binder;

        BoundService(String name) {
            this.name = name;
        }

        private IBinder binder() {
            if (binder == null) {
                try {
                    Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                    Service service = Robolectric.buildService(type).create().get();
                    binder = service.onBind(new Intent(service, type));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(name + " is not in the build yet", e);
                }
                OUT.println("start: service " + name + " created for a binding");
            }
            return binder;
        }

        @Override
        public String getInterfaceDescriptor() {
            try {
                return binder().getInterfaceDescriptor();
            } catch (RemoteException e) {
                return null;
            }
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return binder().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return binder().transact(code, data, reply, flags);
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

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        OUT.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
