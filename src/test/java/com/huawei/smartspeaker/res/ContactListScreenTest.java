package com.huawei.smartspeaker.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.call.caas.R;
import com.huawei.call.contactview.ContactActivity;
import com.huawei.hilink.rnbridge.bridge.VoipForRn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.core.FamilyCallManager;

/**
 * The contact list screen JavaScript opens (VOIPForRN.showContactListView) starts with its
 * AppCompat theme: appcompat's resources are in the app's resource table.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetCallManager() {
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
    }

    @Test
    public void contactListScreenStarts() {
        new VoipForRn(new ReactApplicationContext(app)).showContactListView(2, "dev-1", "dev-2");
        Intent started = shadowOf(app).getNextStartedActivity();

        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportActionBar());
        assertEquals(app.getString(R.string.import_contact),
            ((TextView) activity.findViewById(R.id.import_title)).getText().toString());
    }
}
