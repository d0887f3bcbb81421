package com.huawei.smartspeaker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.bridge.activity.CaasVoipService;
import com.huawei.smartspeaker.HmsPushReceiver;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HMS push receiver against the push stand-in, under the app's own MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPushReceiverTest {
    /** A call push from an unknown caller starts the call service, unless push is switched off. */
    @Test
    public void callPushStartsTheCallServiceUnlessPushIsOff() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        byte[] callPush = "{\"callInfo\":\"{\\\"caller\\\":\\\"\\\"}\"}".getBytes(StandardCharsets.UTF_8);
        DbConfig.set("push_switch", "false");
        new HmsPushReceiver().onPushMsg(app, callPush, "token-1");
        assertNull(shadowOf(app).getNextStartedService());

        DbConfig.set("push_switch", "true");
        new HmsPushReceiver().onPushMsg(app, callPush, "token-1");
        assertEquals(CaasVoipService.class.getName(),
            shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
