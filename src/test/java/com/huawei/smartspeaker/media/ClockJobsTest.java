package com.huawei.smartspeaker.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.skill.clock.NewSwitchButton;
import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;
import com.huawei.hilink.rnbridge.skill.clock.TimePickDialog;
import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;
import com.huawei.smartspeaker.R;
import com.huawei.smartspeaker.start.JsBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.ClientManager;
import app.core.JsonHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Alarm clock skill: the add screen takes a repeat choice and sends the new alarm to the skill
 * cloud (a local server here); a success answer closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    private HttpServer server;

    private final CountDownLatch received = new CountDownLatch(1);

    private volatile String method;

    private volatile String path;

    private volatile JSONObject body;

    private volatile String answer = "{\"code\":\"AS20000\"}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
                body = null;
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            received.countDown();
        });
        server.start();
        ClientManager.getInstance().registerClient("skill",
            new JsonHttpClient("http://127.0.0.1:" + server.getAddress().getPort(), new JSONObject()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void addScreenSendsTheAlarmWithItsRepeatChoice() throws Exception {
        Bundle data = new Bundle();
        data.putBoolean("isAdd", true);
        Intent intent = new Intent().putExtra("data", data);
        ActivityController<TimeClockActivity> controller =
            Robolectric.buildActivity(TimeClockActivity.class, intent).setup();
        TimeClockActivity activity = controller.get();

        assertEquals("Add alarm", ((TextView) activity.findViewById(R.id.clock_title)).getText().toString());
        TextView repeat = activity.findViewById(R.id.clock_repeat_text);
        assertEquals("Once", repeat.getText().toString());

        // the repeat list: "Every day" is the fourth choice
        activity.findViewById(R.id.clock_repeat_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list_view);
        list.performItemClick(null, 3, 3);
        assertEquals("Every day", repeat.getText().toString());

        activity.findViewById(R.id.clock_img_ok).performClick();
        assertTrue("no request", received.await(10, TimeUnit.SECONDS));
        assertEquals("POST", method);
        assertEquals("/v2/hivoice/app/alarms", path);
        assertEquals(127, body.getInt("alarmRepeat"));
        assertEquals("ALARM", body.getString("alarmType"));

        // the success answer closes the screen
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooManyAlarmsKeepsTheScreenOpenWithItsToast() throws Exception {
        TimeClockActivity activity = addAlarmAnsweredWith("{\"code\":\"AS40001\"}");
        assertEquals("Too many alarms", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // the OK button works again for another try
        assertTrue(activity.findViewById(R.id.clock_img_ok).isClickable());
    }

    @Test
    public void anAnswerThatIsNotJsonLetsTheUserTryAgain() throws Exception {
        TimeClockActivity activity = addAlarmAnsweredWith("Bad gateway");
        assertEquals("Could not save the alarm", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.clock_img_ok).isClickable());
    }

    /** Adds an alarm that the skill server answers with the given text, and waits for the toast that follows. */
    private TimeClockActivity addAlarmAnsweredWith(String text) throws Exception {
        answer = text;
        Bundle data = new Bundle();
        data.putBoolean("isAdd", true);
        TimeClockActivity activity = Robolectric.buildActivity(TimeClockActivity.class,
            new Intent().putExtra("data", data)).setup().get();

        activity.findViewById(R.id.clock_img_ok).performClick();
        assertTrue("no request", received.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void backAfterEditingAnAlarmWithoutLabelAsksFirst() {
        Bundle data = new Bundle();
        data.putString("alarmTime", "2030-01-01 07:30:00");
        TimeClockActivity activity = Robolectric.buildActivity(TimeClockActivity.class,
            new Intent().putExtra("data", data)).setup().get();
        activity.findViewById(R.id.clock_repeat_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view)).performItemClick(null, 3, 3);

        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWheelMadeInCodeDrawsItsItems() {
        VerticalWheelView wheel = new VerticalWheelView(RuntimeEnvironment.getApplication());
        wheel.setWheelAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wheel.setCurrentItem(7);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 400);

        wheel.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(wheel.normalItemsLayout.getText().toString().contains("06"));
        assertEquals("07", wheel.selectedItemsLayout.getText().toString());
    }

    @Test
    public void aSwitchWithoutItsDrawablesTakesADrag() {
        NewSwitchButton button = new NewSwitchButton(RuntimeEnvironment.getApplication());
        button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 100, 50);

        // pressed, dragged right past the touch slop and released
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 25, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 25, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 90, 25, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 90, 25, 0));
        assertFalse(button.isChecked());
    }

    @Test
    public void pickerTurnedBeforeItsAnswerSendsOnlyThatAnswer() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        JsBridge.modules(host);
        ReactContext.setJsListener(new ReactContext.JsListener() {
            @Override
            public void onJsCall(String module, String method, Object[] args) {
                if ("stopHourOrMinute".equals(args[0])) {
                    events.add(String.valueOf(args[1]));
                }
            }
        });
        ModuleCallJs.getInstance().init(host.getReactInstanceManager().getCurrentReactContext());
        Bundle data = new Bundle();
        data.putString("stopHour", "07");
        data.putString("stopMinute", "30");
        ActivityController<TimePickDialog> controller =
            Robolectric.buildActivity(TimePickDialog.class, new Intent().putExtra("data", data)).setup();

        controller.recreate();
        controller.get().findViewById(R.id.btn_ok).performClick();
        controller.pause().stop().destroy();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20); // ModuleCallJs hands events over on its own thread
        }
        assertEquals("[{\"stopTimeSubmit\":true,\"stopHour\":\"7\",\"stopMinute\":\"30\"}]", events.toString());
    }
}
