package com.huawei.smartspeaker.start;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app has opened, for the start command: the activities in their stack (the front one is what taps act
 * on), the dialogs showing, the toasts and the services started. After each step (a start, a broadcast, a call, a
 * tap) {@link #after} lets the main looper run a bounded while and prints each thing the step opened; an activity
 * the app started is started as Android does (the intent as given, the app as its referrer, through its lifecycle)
 * and becomes the front screen; one that finishes is closed and the one below it comes back. Not a test.
 */
final class Screens {
    /** Tasks of the main looper run per idle at most: an endless animation would post frames for ever. */
    private static final int MAX_TASKS = 5000;

    /** The app's time an idle runs at most: a few frames, enough to lay out and draw what a step changed. */
    private static final long IDLE_MILLIS = 100;

    private final Application app;

    private final PrintStream out = Start.OUT;

    /** The activities from the bottom of the stack to the front, with the intent each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private final Map<Activity, Intent> intents = new IdentityHashMap<>();

    /** Whether each dialog ever shown was showing when last looked at. */
    private final Map<Dialog, Boolean> dialogs = new IdentityHashMap<>();

    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    private int toastsSeen;

    private int startId;

    /** What else runs after each step (an answer of the phone's user, say); each tells whether it did anything. */
    private final List<BooleanSupplier> afterEach = new ArrayList<>();

    /** The front screen's view tree as last printed, to print it again when it changes. */
    private String frontShown = "";

    Screens(Application app) {
        this.app = app;
    }

    /** Adds something to run after each step, once the app has settled; it returns whether it did anything. */
    void afterEach(BooleanSupplier step) {
        afterEach.add(step);
    }

    /** The front activity, or null when none is open. */
    Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialogs showing over the front activity (or over no activity), the latest shown first. */
    List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        Activity front = front();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(dialog);
            if (showing(dialog) && (owner == null || owner == front)) {
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    /** Showing, and not gone with its activity (Android removes the windows of an activity it destroys). */
    private static boolean showing(Dialog dialog) {
        Activity owner = owner(dialog);
        return dialog.isShowing() && (owner == null || !owner.isDestroyed());
    }

    /** The activity a dialog was made for, if any. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lets the main looper run what the step left (bounded), then prints and follows up each thing it opened, until
     * nothing new comes; then the front screen again where it changed.
     */
    void after() {
        for (int round = 0; round < 50; round++) {
            idle();
            boolean more = closeFinished();
            more |= services();
            more |= activities();
            more |= dialogs();
            more |= toasts();
            for (BooleanSupplier step : afterEach) {
                more |= step.getAsBoolean();
            }
            if (!more) {
                break;
            }
        }
        Activity front = front();
        if (front != null) {
            String shown = tree(front.getWindow().getDecorView());
            if (!shown.equals(frontShown)) {
                frontShown = shown;
                out.println("start: " + front.getClass().getName() + " now shows:");
                out.print(shown);
            }
        }
    }

    /**
     * Waits up to millis of real time for answers other threads post back to the main looper, running it in small
     * slices (its clock goes on with the real one) and printing what they open.
     */
    void await(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            advance(now - last);
            last = now;
            after();
        }
    }

    /** Lets the app's clock go on by millis (the time a user takes), running what falls due meanwhile. */
    void advance(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        int ran = 0;
        while (ran++ < MAX_TASKS) {
            Duration next = main.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            runOneTask(main);
        }
        long left = end - SystemClock.uptimeMillis();
        if (left > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(left));
        }
        idle();
    }

    /**
     * Runs the main looper's tasks that are due, at most MAX_TASKS of them and for IDLE_MILLIS of the app's clock: each
     * frame moves the clock on by a frame's delay, so an endless animation would otherwise run it ahead by minutes.
     */
    static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + IDLE_MILLIS;
        for (int i = 0; i < MAX_TASKS && !main.isIdle() && SystemClock.uptimeMillis() < end; i++) {
            runOneTask(main);
        }
    }

    private static void runOneTask(ShadowLooper main) {
        try {
            main.runOneTask();
        } catch (RuntimeException | LinkageError e) {
            crash("a task on the main thread", e);
        }
    }

    /**
     * Starts an activity as Android does: the intent as given, the app's own package as its referrer when the app
     * started it (fromApp), through create, start, resume and visible; the screen before it pauses and stops.
     */
    void open(Intent intent, boolean fromApp) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
            if (found != null && app.getPackageName().equals(found.activityInfo.packageName)) {
                component = new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            out.println("start: opened outside the app: " + describe(intent));
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("start: " + component.getClassName() + " is not in the build yet");
            return;
        }
        if (bringToFront(type, intent)) {
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            life(below.get(), "onPause", below::pause);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity activity = controller.get();
        if (fromApp) {
            // Android's attach() sets the referrer to the package of the caller: here the app itself
            ReflectionHelpers.setField(Activity.class, activity, "mReferrer", app.getPackageName());
        }
        intents.put(activity, intent);
        boolean created = life(activity, "onCreate", controller::create);
        idle();
        if (!created || activity.isFinishing()) {
            // finished in onCreate: Android destroys it at once and the screen below comes back
            life(activity, "onDestroy", controller::destroy);
            out.println("start: opened " + type.getName() + ", which closed at once");
            if (below != null) {
                result(below.get(), activity);
                life(below.get(), "onResume", below::resume);
            }
            intents.remove(activity);
            return;
        }
        life(activity, "onStart", () -> controller.start().postCreate(null));
        life(activity, "onResume", controller::resume);
        idle();
        life(activity, "makeVisible", () -> visible(controller));
        stack.add(controller);
        if (below != null) {
            life(below.get(), "onStop", below::stop);
        }
        frontShown = tree(activity.getWindow().getDecorView());
        out.println("start: opened " + type.getName() + (activity.isFinishing() ? " (finishing)" : "") + ", it shows:");
        out.print(frontShown);
    }

    /** As ActivityController.visible(), with bounded idles: the window is added and laid out. */
    private static void visible(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(Activity.class, activity, "mDecor", activity.getWindow().getDecorView());
        try {
            Method makeVisible = Activity.class.getDeclaredMethod("makeVisible");
            makeVisible.setAccessible(true);
            makeVisible.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callDispatchResized();
            idle();
        }
    }

    /**
     * An activity already in the stack that the intent brings back (single task or single instance, or asked to
     * clear the top; single top when it is in front): the ones above it close and it gets the intent as new.
     */
    private boolean bringToFront(Class<? extends Activity> type, Intent intent) {
        int at = -1;
        for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
            if (stack.get(i).get().getClass() == type) {
                at = i;
            }
        }
        if (at < 0) {
            return false;
        }
        int mode = launchMode(type);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean task = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if (!task && !clearTop && !(singleTop && at == stack.size() - 1)) {
            return false;
        }
        if (clearTop && !task && !singleTop) {
            // a standard activity asked to clear the top is started again, the old one closes with those above it
            for (int i = stack.size() - 1; i >= at; i--) {
                stack.get(i).get().finish();
            }
            closeFinished();
            return false;
        }
        for (int i = stack.size() - 1; i > at; i--) {
            stack.get(i).get().finish();
        }
        closeFinished();
        ActivityController<? extends Activity> controller = stack.get(at);
        boolean resumed = front() == controller.get() && !controller.get().isFinishing();
        if (resumed) {
            life(controller.get(), "onPause", controller::pause);
        }
        life(controller.get(), "onNewIntent", () -> controller.newIntent(intent));
        if (resumed) {
            life(controller.get(), "onResume", controller::resume);
        }
        idle();
        out.println("start: " + type.getName() + " came to the front with the new intent " + intent);
        return true;
    }

    private int launchMode(Class<? extends Activity> type) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Closes each finishing activity; the one below the front comes back (with the result, where it asked). */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            closed = true;
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            // as Android: the closing one pauses, the one below comes back, then the closing one stops and goes
            if (wasFront) {
                life(activity, "onPause", controller::pause);
            }
            if (wasFront && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                life(back.get(), "onRestart", back::restart);
                result(back.get(), activity);
                life(back.get(), "onResume", back::resume);
                idle();
            }
            if (wasFront) {
                life(activity, "onStop", controller::stop);
            }
            life(activity, "onDestroy", controller::destroy);
            idle();
            out.println("start: closed " + activity.getClass().getName());
            if (wasFront && !stack.isEmpty()) {
                out.println("start: " + front().getClass().getName() + " is in front again");
            }
        }
        return closed;
    }

    /**
     * Runs one lifecycle step of an activity or service. Where the app's code in it throws, the crash is printed (on
     * a phone the app would stop) and the start goes on.
     */
    private boolean life(Object component, String step, Runnable run) {
        try {
            run.run();
            return true;
        } catch (RuntimeException | LinkageError e) {
            crash(component.getClass().getName() + "." + step, e);
            return false;
        }
    }

    /** Prints a crash of the app's code with the first lines of its stack. */
    static void crash(String where, Throwable e) {
        PrintStream out = Start.OUT;
        out.println("start: the app crashed in " + where + ": " + e);
        StackTraceElement[] stack = e.getStackTrace();
        for (int i = 0; i < Math.min(4, stack.length); i++) {
            out.println("    at " + stack[i]);
        }
    }

    /** Hands the result of a closed activity to the one that started it for a result. */
    private void result(Activity caller, Activity closed) {
        Intent intent = intents.remove(closed);
        if (intent == null) {
            return;
        }
        int requestCode;
        try {
            Object instrumentation = Shadow.extract(
                    ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            requestCode = ReflectionHelpers.getField(target, "requestCode");
        } catch (RuntimeException e) {
            return;
        }
        if (requestCode < 0) {
            return;
        }
        int code = shadowOf(closed).getResultCode();
        Intent data = shadowOf(closed).getResultIntent();
        out.println("start: result " + code + (data == null ? "" : " " + describe(data)) + " to "
                + caller.getClass().getName() + " (request " + requestCode + ")");
        shadowOf(caller).receiveResult(intent, code, data);
    }

    /** Starts each activity the app started since the last look. */
    private boolean activities() {
        boolean opened = false;
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            opened = true;
            open(next, true);
            next = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }

    /** Creates each service the app started (or hands it the new start) and closes the ones stopped. */
    private boolean services() {
        boolean changed = false;
        Intent next = shadowOf(app).getNextStartedService();
        while (next != null) {
            changed = true;
            start(next);
            next = shadowOf(app).getNextStartedService();
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        while (stopped != null) {
            changed = true;
            ComponentName name = stopped.getComponent();
            ServiceController<? extends Service> controller = name == null ? null
                    : services.remove(name.getClassName());
            out.println("start: stopped service " + (name == null ? describe(stopped) : name.getClassName()));
            if (controller != null) {
                life(controller.get(), "onDestroy", controller::destroy);
            }
            stopped = shadowOf(app).getNextStoppedService();
        }
        for (Map.Entry<String, ServiceController<? extends Service>> running : new ArrayList<>(services.entrySet())) {
            if (shadowOf(running.getValue().get()).isStoppedBySelf()) {
                changed = true;
                services.remove(running.getKey());
                out.println("start: service " + running.getKey() + " stopped itself");
                life(running.getValue().get(), "onDestroy", running.getValue()::destroy);
            }
        }
        return changed;
    }

    private void start(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
            name = found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
        }
        if (name == null || !app.getPackageName().equals(name.getPackageName())) {
            out.println("start: started a service outside the app: " + describe(intent));
            return;
        }
        if (bound(name, intent)) {
            out.println("start: bound service " + name.getClassName() + " (created, onBind) with " + describe(intent));
            return;
        }
        ServiceController<? extends Service> controller = services.get(name.getClassName());
        try {
            if (controller == null) {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                out.println("start: started service " + name.getClassName() + " with " + describe(intent));
                controller = Robolectric.buildService(type, intent);
                services.put(name.getClassName(), controller);
                if (!life(controller.get(), "onCreate", controller::create)) {
                    return;
                }
            } else {
                out.println("start: service " + name.getClassName() + " started again with " + describe(intent));
                controller.withIntent(intent);
            }
        } catch (ClassNotFoundException e) {
            out.println("start: service " + name.getClassName() + " is not in the build yet");
            return;
        }
        ServiceController<? extends Service> started = controller;
        int id = ++startId;
        life(controller.get(), "onStartCommand", () -> started.startCommand(0, id));
        idle();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        if (notification != null) {
            Bundle extras = notification.extras;
            out.println("start: service " + name.getClassName() + " runs in the foreground, notification \""
                    + (extras == null ? "" : extras.getCharSequence(Notification.EXTRA_TITLE)) + "\"");
        }
    }

    /**
     * Whether the intent was a bindService: Robolectric lists bound intents among the started ones, and its real
     * bound services (robolectric.bindRealServices) keep the binder each bound intent got.
     */
    private static boolean bound(ComponentName name, Intent intent) {
        Object real = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(real, "records");
        Object record = records.get(name);
        return record != null && ReflectionHelpers.<Map<Intent.FilterComparison, IBinder>>getField(record, "binders")
                .containsKey(new Intent.FilterComparison(intent));
    }

    /** Prints each dialog that came up (or up again) since the last look, and each one that went. */
    private boolean dialogs() {
        boolean changed = false;
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            boolean showing = showing(dialog);
            Boolean was = dialogs.put(dialog, showing);
            if (showing && !Boolean.TRUE.equals(was)) {
                changed = true;
                Activity over = owner(dialog);
                out.println("start: opened dialog " + name(dialog.getClass())
                        + (over == null ? "" : " over " + over.getClass().getSimpleName()) + ", it shows:");
                out.print(tree(dialog.getWindow().getDecorView()));
            } else if (!showing && Boolean.TRUE.equals(was)) {
                out.println("start: closed dialog " + name(dialog.getClass()));
            }
        }
        return changed;
    }

    /** Prints each toast shown since the last look. */
    private boolean toasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        boolean shown = false;
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            shown = true;
            Toast toast = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null || toast.getView() == null) {
                out.println("start: toast \"" + text + "\"");
            } else {
                out.println("start: toast:");
                out.print(tree(toast.getView()));
            }
        }
        return shown;
    }

    private static String name(Class<?> type) {
        while (type.getSimpleName().isEmpty() && type.getSuperclass() != null) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** An intent as a user would read it; a chooser with the intent it offers. */
    static String describe(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return "Android's permission dialog for " + Arrays.toString(
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
            return "chooser \"" + (title == null ? "" : title) + "\" for "
                    + (target == null ? "nothing" : describe(target));
        }
        StringBuilder text = new StringBuilder("{").append(intent.toShortString(false, true, false, false))
                .append('}');
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            text.append(" extras {");
            String comma = "";
            for (String key : extras.keySet()) {
                text.append(comma).append(key).append('=').append(extras.get(key));
                comma = ", ";
            }
            text.append('}');
        }
        return text.toString();
    }

    /** The view tree with ids and texts (or, without text, the description a screen reader reads), a view a line. */
    static String tree(View view) {
        StringBuilder text = new StringBuilder();
        tree(view, "  ", text);
        return text.toString();
    }

    private static void tree(View view, String indent, StringBuilder text) {
        text.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            text.append(" #").append(idName(view));
        }
        if (view.getVisibility() != View.VISIBLE) {
            text.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            text.append(" [").append(view.getContentDescription()).append(']');
        }
        text.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", text);
            }
        }
    }

    /** The resource entry name of a view's id, or the id in hex where it has none (React's tags name no resource). */
    static String idName(View view) {
        if (view.getId() >>> 24 == 0) {
            return Integer.toHexString(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
