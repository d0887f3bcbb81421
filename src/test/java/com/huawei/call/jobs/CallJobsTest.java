package com.huawei.call.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telecom.TelecomManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.CaasEngine;

import android.app.Notification;
import android.app.NotificationManager;

import com.huawei.AudioDeviceAndroid;
import com.huawei.call.caas.CallOutGoingActivity;
import com.huawei.call.caas.LoginStatusChangedReceiver;
import com.huawei.call.caas.MissedCallReceiver;
import com.huawei.call.ui.HiCallActivity;
import com.huawei.call.ui.HiCallService;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.connectionservice.CaasVoipConnection;
import com.huawei.rtc.RtcNetwork;

import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.rcs.call.CSCallStateReceiver;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.RichCalllogData;
import com.huawei.rcs.call.provider.CallLogConsts;
import com.huawei.rcs.login.NetworkConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The calling code, run through the app's own providers and receivers.
 * They run under the app's own MainApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = app.getContentResolver();

    // The SDK's call-log provider (declared in the manifest) stores and answers call logs.
    @Test
    public void callLogsProviderAnswersQueries() {
        ContentValues values = new ContentValues();
        values.put(CallLogConsts.Calls.NUMBER, "13800000000");
        values.put(CallLogConsts.Calls.DATE, 1000L);
        values.put(CallLogConsts.Calls.TYPE, 3);
        values.put(CallLogConsts.Calls.NEW, 1);
        Uri row = resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);
        assertNotNull(row);
        values.put(CallLogConsts.Calls.DATE, 2000L);
        values.put(CallLogConsts.Calls.NUMBER, "13900000000");
        resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);

        try (Cursor cursor = resolver.query(CallLogConsts.Calls.CONTENT_URI, null, CallLogConsts.Calls.TYPE + "=?",
            new String[] {"3"}, CallLogConsts.Calls.DEFAULT_SORT_ORDER)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("13900000000", cursor.getString(cursor.getColumnIndex(CallLogConsts.Calls.NUMBER)));
        }
        ContentValues read = new ContentValues();
        read.put(CallLogConsts.Calls.NEW, 0);
        assertEquals(2, resolver.update(CallLogConsts.Calls.CONTENT_URI, read, null, null));
        assertEquals(1, resolver.delete(CallLogConsts.Calls.CONTENT_URI, CallLogConsts.Calls.NUMBER + "=?",
            new String[] {"13800000000"}));
    }

    // An update through a row's uri changes that row only.
    @Test
    public void callLogsProviderUpdatesOnlyTheRowOfItsUri() {
        ContentValues values = new ContentValues();
        values.put(CallLogConsts.Calls.NUMBER, "13700000000");
        Uri row = resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);
        resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);
        ContentValues read = new ContentValues();
        read.put(CallLogConsts.Calls.NEW, 0);
        try {
            assertEquals(1, resolver.update(row, read, null, null));
        } finally {
            resolver.delete(CallLogConsts.Calls.CONTENT_URI, CallLogConsts.Calls.NUMBER + "=?",
                new String[] {"13700000000"});
        }
    }

    // A query through a row's uri answers that row only, one through a filter uri the rows of its number.
    @Test
    public void callLogsProviderQueriesOnlyTheRowsOfItsUri() {
        ContentValues values = new ContentValues();
        values.put(CallLogConsts.Calls.NUMBER, "13600000001");
        Uri row = resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);
        values.put(CallLogConsts.Calls.NUMBER, "13600000002");
        resolver.insert(CallLogConsts.Calls.CONTENT_URI, values);
        try {
            try (Cursor cursor = resolver.query(row, null, null, null, null)) {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals("13600000001", cursor.getString(cursor.getColumnIndex(CallLogConsts.Calls.NUMBER)));
            }
            Uri filter = Uri.withAppendedPath(CallLogConsts.Calls.CONTENT_URI, "filter/13600000002");
            try (Cursor cursor = resolver.query(filter, null, null, null, null)) {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals("13600000002", cursor.getString(cursor.getColumnIndex(CallLogConsts.Calls.NUMBER)));
            }
        } finally {
            resolver.delete(CallLogConsts.Calls.CONTENT_URI, CallLogConsts.Calls.NUMBER + " LIKE ?",
                new String[] {"1360000000_"});
        }
    }

    // Only the whole table may be deleted from, and unknown paths are refused.
    @Test
    public void callLogsProviderRefusesOtherPaths() {
        Uri byId = Uri.withAppendedPath(CallLogConsts.Calls.CONTENT_URI, "1");
        assertEquals("vnd.android.cursor.item/calls", resolver.getType(byId));
        try {
            resolver.delete(byId, null, null);
            fail("delete by id must be refused");
        } catch (UnsupportedOperationException expected) {
            // refused as the provider says
        }
        try {
            resolver.query(Uri.parse("content://com.huawei.rcs.call.provider/other"), null, null, null, null);
            fail("unknown path must be refused");
        } catch (IllegalArgumentException expected) {
            // refused as the provider says
        }
    }

    // The rich address book provider keeps the eab call log; a row is found by its uri.
    @Test
    public void richAddressBookProviderAnswersQueries() {
        ContentValues values = new ContentValues();
        values.put("contact_number", "10086");
        Uri row = resolver.insert(RichCalllogData.CONTENT_URI, values);
        assertNotNull(row);
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("10086", cursor.getString(cursor.getColumnIndex("contact_number")));
        }
        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor cursor = resolver.query(RichCalllogData.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    // A phone-state broadcast reaches CSCallStateReceiver through its manifest filter and goes on
    // to the native call engine (not in this build), which is where it stops; a broadcast without
    // action is dropped before it.
    @Test
    public void csCallStateReceiverReportsPhoneStateToEngine() {
        new CSCallStateReceiver().onReceive(app, new Intent());
        assertTrue(CSCallStateReceiver.isCSCallStateIdle());

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000");
        app.sendBroadcast(ringing);
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            fail("the engine call should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
        assertFalse(CSCallStateReceiver.isCSCallStateIdle());
    }

    // A connectivity change is passed to the native engine.
    @Test
    public void networkConnectivityReceiverReportsToEngine() {
        try {
            new NetworkConnectivityReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            fail("the engine call should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
    }

    // SDK start: the engine keeps the application context, then stops at the native USP
    // library; the SDK then reads its tone languages through the caaskit R ids pinned in
    // public_call.xml.
    @Test
    public void caasEngineStartReachesNativeAndCountriesResolve() {
        try {
            CaasEngine.getInstance(app);
            fail("the native library should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
        assertEquals(app, CaasEngine.getAppContext());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("zh", "en")),
            ResourceFileUtil.TONE_SUPPORT_LANGUAGE);
    }

    // Plugging a headset in takes the call audio off the speaker (the native notify runs
    // only once the engine has set the device up).
    @Test
    public void headsetPlugTakesAudioOffSpeaker() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        plug.putExtra("state", 1);
        new AudioDeviceAndroid().onReceive(app, plug);
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    // The engine may pick the USB input before any route broadcast has fetched the audio
    // manager; that pick is skipped and the call goes on.
    @Test
    public void inputDeviceSelectedBeforeRouteBroadcastIsSkipped() {
        new AudioDeviceAndroid().setInputDev(2);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNull(Shadows.shadowOf(audioManager).getParameter("audio.usb.input.setting"));
    }

    // RtcNetwork registers itself for connectivity changes; a connected network is
    // reported to the RTC engine, where it stops.
    @Test
    public void rtcNetworkReportsConnectedNetworkToEngine() {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
        new RtcNetwork(app);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            fail("the engine call should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
    }

    // An incoming call that was not answered is reported as a missed-call notification
    // naming the caller's number.
    @Test
    public void missedCallBecomesNotification() {
        Intent missed = new Intent("com.huawei.smartspeaker.callmiss");
        missed.putExtra("account_id", "account-1");
        missed.putExtra("call_number", "13800000000");
        new MissedCallReceiver().onReceive(app, missed);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Missed call from 13800000000",
            posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // The call's service, started by the call screen, runs in the foreground with a notification
    // that leads back to that screen.
    @Test
    public void hiCallServiceRunsInForeground() {
        HiCallService service = Robolectric.buildService(HiCallService.class).create().startCommand(0, 1).get();
        assertEquals(101, Shadows.shadowOf(service).getLastForegroundNotificationId());
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getText(com.huawei.call.caas.R.string.notification_title_foreground).toString(),
            notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(HiCallActivity.class.getName(),
            Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // The call screens hear the login drop (new status 0) and say so; other states are
    // silent.
    @Test
    public void loginStatusReceiverTellsWhenLoggedOut() {
        LoginStatusChangedReceiver receiver = new LoginStatusChangedReceiver(app, "logged out");
        receiver.onReceive(app, new Intent().putExtra("new_status", 1));
        assertNull(ShadowToast.getLatestToast());
        receiver.onReceive(app, new Intent().putExtra("new_status", 0));
        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
    }

    // The outgoing call screen's layout binds its clicks: the speaker image turns the
    // speakerphone on, and cancel without a call session closes the screen. Its onCreate stops at
    // the engine's native login status, so the test sets the layout as onCreate does.
    @Test
    public void outgoingCallLayoutTapsSpeakerAndCancel() {
        CallOutGoingActivity screen = Robolectric.buildActivity(CallOutGoingActivity.class).get();
        screen.setContentView(com.huawei.call.caas.R.layout.activity_call_outgoing);
        screen.findViewById(com.huawei.call.caas.R.id.call_btn_speaker_talking).performClick();
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        screen.findViewById(com.huawei.call.caas.R.id.call_btn_cancel_outgoing).performClick();
        assertTrue(screen.isFinishing());
    }

    // A call whose session goes idle ends there, also where the call manager has no application
    // client (none is set in this app): its call-over record goes on to the engine's native code
    // for the local number, which is where it stops.
    @Test
    public void endedCallGoesOnToItsCallOverRecord() {
        // as CallManager.init sets it before the engine's native code
        ReflectionHelpers.setField(CallManager.getInstance(), "mContext", app);
        CallSession session = new CallSession(0, 0, 0, null, 7L, 1, false, false, false, false, null) { };
        CaasVoipConnection connection = new CaasVoipConnection(false);
        connection.setContext(app);
        connection.setAddress(Uri.parse("tel:13800000000"), TelecomManager.PRESENTATION_ALLOWED);
        connection.setCallSession(new HwCallSession(session));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.rcs.call.STATUS_CHANGED")
            .putExtra("call_session", session).putExtra("new_status", 0));
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            fail("the engine call should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
    }
}
