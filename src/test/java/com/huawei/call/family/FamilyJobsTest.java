package com.huawei.call.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.bridge.CallModule;
import com.huawei.hilink.rnbridge.bridge.VoipForRn;
import com.huawei.hilink.rnbridge.bridge.activity.CaasVoipService;
import com.huawei.smartspeaker.start.JsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.FamilyCallDevice;
import app.core.FamilyCallManager;

/**
 * Family calling (setup, the speaker's VoIP service, call packages, config and CallModule), run through the React Native
 * modules VOIPForRN and CallModule that MainApplication's package list makes, as JavaScript calls them. No Huawei ID is signed in (the account stand-in), so
 * the setup stops before the calling engine, whose native library is not here.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final List<Object[]> answers = Collections.synchronizedList(new ArrayList<Object[]>());

    private final Callback callback = args -> answers.add(args);

    private ReactApplicationContext context;

    private VoipForRn voip;

    @Before
    public void setUp() {
        // the manager is a process-wide singleton; each test starts from a fresh one on its own application
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        voip = module(host, VoipForRn.class);
        context = (ReactApplicationContext) host.getReactInstanceManager().getCurrentReactContext();
    }

    /** The native module of that class among those MainApplication's package list makes. */
    private static <T> T module(ReactNativeHost host, Class<T> type) {
        for (NativeModule module : JsBridge.modules(host)) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new AssertionError("no module " + type.getSimpleName());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
    }

    private Object[] answer() {
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    private Object[] awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return answer();
    }

    // While signed out the SDK is reported not ready (0), the phone is no Huawei phone, nothing is to be
    // granted, the real-name check hears "not signed in" and the login without number finds no stored device (1).
    @Test
    public void setupAnswersWhileSignedOut() {
        voip.checkCaasSdkInit(callback);
        assertArrayEquals(new Object[] {0}, answer());
        voip.getSupportInfo(callback);
        assertArrayEquals(new Object[] {false, 1, ""}, answer());
        voip.getHashHwAccountId("", callback);
        assertArrayEquals(new Object[] {""}, answer());
        voip.isHwMobile(callback);
        assertArrayEquals(new Object[] {"false"}, answer());
        voip.checkOverlayPermission(callback);
        assertArrayEquals(new Object[] {false}, answer());
        voip.realNameVerify(callback);
        assertArrayEquals(new Object[] {"hwid is not login"}, answer());
        voip.loginWithoutPhoneNumber(callback);
        assertArrayEquals(new Object[] {1}, answer());
        voip.checkVoipServiceStart(callback);
        assertArrayEquals(new Object[] {202, 2101, null}, answer());
        assertEquals(0, FamilyCallManager.getInstance(app).familyCallInitState);
    }

    // A sign-in is remembered and starts the engine, which stops at its native library, so setup stays at 0
    // and a later check retries it.
    @Test
    public void signInStartsEngineUpToNative() {
        FamilyCallManager manager = FamilyCallManager.getInstance(app);
        try {
            manager.updateHwAccount();
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
        assertTrue(manager.isHwLoginSuccess);
        assertEquals(0, manager.familyCallInitState);
    }

    // The cloud requests carry the stored access token for 50 minutes after it was stored, then none.
    @Test
    public void accessTokenValidFor50Minutes() {
        DbConfig.set("accesstoken", "t1");
        DbConfig.set("accesstokentime", System.currentTimeMillis() - 49 * 60 * 1000L);
        assertEquals("t1", FamilyCallManager.getAccessToken());
        DbConfig.set("accesstokentime", System.currentTimeMillis() - 51 * 60 * 1000L);
        assertEquals("", FamilyCallManager.getAccessToken());
    }

    // Before setup a device change is kept for later (202), an unknown speaker counts as deleted (200), an
    // empty device id is refused (-2), and the wake-up list is stored in pairs with the roles.
    @Test
    public void speakerVoipServiceBeforeSetup() {
        voip.processDeviceChange("[{\"deviceType\":4,\"devId\":\"d1\"}]", callback);
        assertArrayEquals(new Object[] {202, null}, answer());
        // kept for the setup that follows the sign-in
        assertEquals("[{\"deviceType\":4,\"devId\":\"d1\"}]",
            ReflectionHelpers.getField(FamilyCallManager.getInstance(app), "deviceInfoString"));
        voip.deleteDeviceVoipService("d1", callback);
        assertArrayEquals(new Object[] {200}, answer());
        voip.createNewVoip("w1", "", callback);
        assertArrayEquals(new Object[] {-2}, answer());

        FamilyCallManager manager = FamilyCallManager.getInstance(app);
        voip.setWakeUpList("[\"owner\"]", "");
        assertEquals(0, manager.getWakeUpArrays().length);
        voip.setWakeUpList("[\"owner\"]", "[\"w1\",\"w2\"]");
        assertArrayEquals(new String[] {"w1", "w2"}, manager.getWakeUpArrays());
        assertArrayEquals(new String[] {"owner"}, manager.getFamilyRoles());
    }

    // With no speaker registered there are no packages, and a purchase for an unknown speaker is refused
    // (202) before anything is paid.
    @Test
    public void callPackagesWithoutSpeaker() throws InterruptedException {
        voip.getAllPackages(false, callback);
        Object[] packages = awaitAnswer();
        assertEquals(0, ((ReadableArray) packages[0]).size());
        voip.buyCallPackages("d1", "[1]", callback);
        assertArrayEquals(new Object[] {202, null}, answer());
    }

    // For a known speaker a package already bought answers 200 without a request; an unbought one goes to the
    // buy step, which no signed-in contact manager takes (3001), so it is still unpaid (202).
    @Test
    public void buyCallPackagesForKnownSpeakerAnswersUnpaid() {
        FamilyCallManager manager = FamilyCallManager.getInstance(app);
        FamilyCallDevice speaker = new FamilyCallDevice("d1", 4, manager);
        speaker.obtainPackage(1, 0).used = true;
        manager.familyDeviceManager.devices.put("d1", speaker);
        voip.buyCallPackages("d1", "[1]", callback);
        assertArrayEquals(new Object[] {200, null}, answer());
        voip.buyCallPackages("d1", "[1,2]", callback);
        assertArrayEquals(new Object[] {202, null}, answer());
    }

    // The config answers who may call (everyone by default), the fixed country code and the bound numbers;
    // a new permission is stored while the app device is not ready, and unreadable data is refused.
    @Test
    public void familyCallConfigRoundTrip() throws Exception {
        voip.getFamilyCallConfig(callback);
        Object[] first = answer();
        assertEquals(200, first[0]);
        JSONObject config = new JSONObject((String) first[1]);
        assertEquals(1, config.getInt("callerPermit"));
        assertEquals("+86", config.getString("countryCode"));
        assertEquals("[]", config.getString("selectNumberList"));

        voip.setFamilyCallConfig("{\"operationType\":0,\"callerPermit\":0}", callback);
        assertArrayEquals(new Object[] {200, null}, answer());
        voip.getFamilyCallConfig(callback);
        assertEquals(0, new JSONObject((String) answer()[1]).getInt("callerPermit"));

        voip.setFamilyCallConfig("null", callback);
        assertArrayEquals(new Object[] {202, null}, answer());
        voip.clearFamilyDatabase();
    }

    // CallModule passes login state changes to JavaScript only while its receiver is registered.
    @Test
    public void callModuleForwardsLoginStatusWhileRegistered() {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ReactContext.setJsListener((module, method, args) -> events.add(Arrays.toString(args)));
        CallModule callModule = module(((ReactApplication) app).getReactNativeHost(), CallModule.class);
        Bundle loginState = new Bundle();
        loginState.putInt("event_type", 1);
        loginState.putInt("new_status", 2);
        FamilyCallManager.getInstance(app).familyCallService.notifyEvent(loginState);
        assertTrue(events.isEmpty());

        callModule.registerLoginStatusReceiver();
        FamilyCallManager.getInstance(app).familyCallService.notifyEvent(loginState);
        assertEquals(Collections.singletonList("[loginStatus, 2]"), events);

        callModule.unRegisterLoginStatusReceiver();
        FamilyCallManager.getInstance(app).familyCallService.notifyEvent(loginState);
        assertEquals(1, events.size());
    }

    // CallModule opens the store display screen from the current activity with the play state; without a
    // token it opens nothing.
    @Test
    public void callModuleStartsDisplayActivity() {
        CallModule callModule = module(((ReactApplication) app).getReactNativeHost(), CallModule.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);

        callModule.startDisplayActivity(null, 1, 30);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        callModule.startDisplayActivity("t1", 1, 30);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.huawei.storedisplay.StoreDisplayActivity", started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("token"));
        assertEquals(1, started.getIntExtra("playState", -1));
        assertEquals(30, started.getIntExtra("progress", -1));
    }

    // The CaaS VoIP service logs in with the phone's own call number and password; with no such entry stored
    // it stops itself before any login.
    @Test
    public void caasVoipServiceStopsWithoutOwnAccount() {
        CaasVoipService service = Robolectric.buildService(CaasVoipService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
