package com.huawei.call.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.huawei.call.contactview.ContactActivity;
import com.huawei.call.ui.HiCallActivity;
import com.huawei.hilink.rnbridge.bridge.VoipForRn;
import com.huawei.smartspeaker.start.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.Contact;
import app.core.FamilyCallManager;


/**
 * Family contacts, call logs and the call screen through the family-call cluster, as
 * JavaScript calls VOIPForRN and as the call screen is started. No account is signed in, so no
 * device has a contact manager yet. VOIPForRN is the module MainApplication's package list makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsClusterJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final List<Object[]> answers = Collections.synchronizedList(new ArrayList<Object[]>());

    private final Callback callback = args -> answers.add(args);

    private VoipForRn voip;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
        for (NativeModule module : JsBridge.modules(((ReactApplication) app).getReactNativeHost())) {
            if (module instanceof VoipForRn) {
                voip = (VoipForRn) module;
            }
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
    }

    private Object[] answer() throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    // A device without a contact manager lists no family contacts and finds no name taken;
    // the contact list screen opens for the devices JavaScript names, titled for importing.
    @Test
    public void familyContactsOfADeviceWithoutManager() throws InterruptedException {
        voip.getFamilyContacts("dev-1", callback);
        Object[] list = answer();
        assertEquals(0, list[0]);
        assertEquals(0, ((ReadableArray) list[2]).size());

        voip.checkContactName("dev-1", "{\"nickName\":\"Mum\",\"familyRole\":1}", callback);
        assertArrayEquals(new Object[] {0, ""}, answer());

        voip.showContactListView(2, "dev-1", "dev-2");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("show_type", -1));
        assertEquals("dev-1", started.getStringExtra("CONTACT_FOR_DEVICE_ID"));
        assertEquals("dev-2", started.getStringExtra("CONTACT_FROM_DEVICE_ID"));
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(com.huawei.call.caas.R.string.import_contact),
            ((TextView) screen.findViewById(com.huawei.call.caas.R.id.import_title)).getText().toString());
    }

    // Confirming the add dialog with a new name while the phone is offline says so, and
    // the contact keeps its own name rather than the one typed.
    @Test
    public void addContactOfflineKeepsItsName() {
        voip.showContactListView(2, "dev-1", "dev-2");
        Intent started = shadowOf(app).getNextStartedActivity();
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, started).setup().get();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Contact contact = new Contact();
        contact.setNickName("Mum");
        contact.phoneNumber = "13800000001";
        EditText name = new EditText(screen);
        name.setText("Grandma");
        Dialog dialog = new Dialog(screen);
        dialog.show();
        ContactActivity.confirmAddDialog(screen, contact, name, new TextView(screen), dialog);
        assertEquals(screen.getString(com.huawei.call.caas.R.string.networkError), ShadowToast.getTextOfLatestToast());
        assertEquals("Mum", contact.nickName);
    }

    // With no merged call logs stored (signed out, nothing synced) the call log list is
    // empty; the missed-call count of a device without a contact manager is refused (3001).
    @Test
    public void callLogsWhileNothingSynced() throws InterruptedException {
        voip.getCallLog("dev-1", 0, "", false, callback);
        Object[] logs = answer();
        assertEquals(200, logs[0]);
        assertEquals(0, ((ReadableArray) logs[1]).size());

        voip.getMissedCallLogCount("dev-1", callback);
        assertEquals(3001, answer()[0]);
    }

    // The call screen started for an outgoing call without the peer's comm id closes.
    @Test
    public void callScreenWithoutPeerCloses() {
        Intent intent = new Intent(app, HiCallActivity.class)
            .putExtra("call_type", 1)
            .putExtra("peer_phone_number", "13800000000");
        HiCallActivity activity = Robolectric.buildActivity(HiCallActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
