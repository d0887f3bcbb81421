package com.huawei.smartspeaker.media;

import com.huawei.smartspeaker.start.JsBridge;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.ReactApplication;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.flash.screen.rn.FlashScreenModule;

import java.util.ArrayList;
import java.util.List;

import app.core.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Flash screen: JavaScript's skip and hide reach the app's event bus, where the launcher screen
 * listens; the page jump goes back to JavaScript as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashScreenJobsTest {
    private final List<String> events = new ArrayList<>();

    private final EventBus.EventListener listener = event -> events.add(event.name);

    @After
    public void tearDown() {
        EventBus.unregister(listener, "action_flash_send_skip_event", "action_flash_hide");
        ReactContext.setJsListener((module, method, args) -> { });
    }

    @Test
    public void skipAndHideArePostedAndTheJumpGoesToJavaScript() {
        EventBus.register(listener, 0, "action_flash_send_skip_event", "action_flash_hide");
        // the module of the running app's React host
        FlashScreenModule<?> module = null;
        for (NativeModule each : JsBridge.modules(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost())) {
            module = "FlashScreenModule".equals(each.getName()) ? (FlashScreenModule<?>) each : module;
        }

        module.sendSkipEvent();
        module.hide();
        assertEquals("[action_flash_send_skip_event, action_flash_hide]", events.toString());

        List<String> js = new ArrayList<>();
        ReactContext.setJsListener((jsModule, method, args) -> js.add(method + " " + args[0] + " " + args[1]));
        FlashScreenModule.getInstance().sendJumpEvent("store_display");
        assertEquals("[emit action_splash_screen store_display]", js.toString());
    }
}
