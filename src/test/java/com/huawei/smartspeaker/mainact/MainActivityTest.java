package com.huawei.smartspeaker.mainact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smartspeaker.MainActivity;
import com.huawei.smartspeaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.EventBus;

/**
 * The launcher: MainActivity from a fresh install through onCreate, onStart and onResume to its React root
 * view, the user protocol the start page asks for, the flash screen over it, and the permission guide the first scan
 * for new speakers goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<Object[]> js = new ArrayList<>();

    private ActivityController<MainActivity> controller;

    @Before
    public void freshInstall() {
        // the app context of an earlier test's application stays in BaseApplication's static
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
            RuntimeEnvironment.getApplication().getApplicationContext());
        ReactContext.setJsListener((module, method, args) -> js.add(new Object[]{module + "." + method, args}));
        // nothing agreed, checked or downloaded yet
        for (String key : new String[]{"userProtocolPrivacyStatementAgreeData", "currentProtocolsAgreedVersion",
            "agreeRecord", "AUTO_SCAN_PERMISSION_CHECK", "app_version", "DeviceCountOver0"}) {
            DbConfig.remove(key);
        }
    }

    @After
    public void closeTheApp() {
        // onDestroy takes MainActivity's receivers and event bus listeners away again
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReactContext.setJsListener((module, method, args) -> { });
    }

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ReadableMap startProps() {
        for (Object[] call : js) {
            Object[] args = (Object[]) call[1];
            if ("AppRegistry.runApplication".equals(call[0]) && "index".equals(args[0])) {
                return ((ReadableMap) args[1]).getMap("initialProps");
            }
        }
        return null;
    }

    /** The next permission request the app started through the common permission screen, if any. */
    private static Intent nextPermissionRequest(Application app) {
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
            started = shadowOf(app).getNextStartedActivity()) {
            // the permission screen's own system request (an intent without a component) is no request of the app
            if (started.getComponent() != null
                && PermissionActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void freshInstallOpensOnTheUserProtocolUnderTheFlash() {
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ReactRootView);
        ReadableMap props = startProps();
        assertNotNull(props);
        // nothing agreed yet: the protocol page comes first, in commercial mode
        assertEquals("UserProtocol", props.getString("showStartPage"));
        assertTrue(props.getBoolean("isCommercialMode"));
        assertFalse(props.getBoolean("isStoreMode"));
        assertEquals("2.3", DbConfig.get("currentVersionUserProtocol"));

        // the flash's default start page covers the screen until JavaScript hides it
        Dialog flash = ShadowDialog.getLatestDialog();
        assertTrue(flash.isShowing());
        EventBus.post(new EventBus.Event("action_flash_hide"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(flash.isShowing());
    }

    @Test
    public void startPageFollowsTheAgreementAndTheSpeakers() {
        // an agreement to an older protocol asks again, for its update
        DbConfig.set("agreeRecord", "{\"licenseVersion\":\"2.2\",\"isAgree\":\"yes\"}");
        launch();
        assertEquals("UserProtocolForUpdate", startProps().getString("showStartPage"));
        controller.pause().stop().destroy();
        js.clear();
        // the current protocol agreed and a speaker at home: the app opens on its tabs
        DbConfig.set("userProtocolPrivacyStatementAgreeData", "[{\"isAgree\":true}]");
        DbConfig.set("currentProtocolsAgreedVersion", "2.3");
        DbConfig.set("DeviceCountOver0", "true");
        launch();
        assertEquals("Tabscroll", startProps().getString("showStartPage"));
    }

    @Test
    public void firstScanAsksPhoneStateThenGuidesToTheMissingPermission() {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        // the scan for new speakers asks for the phone state through the common permission screen first
        EventBus.post(new EventBus.Event("action_scan_new_device"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = nextPermissionRequest(app);
        assertNotNull(asked);
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE"),
            Arrays.asList(asked.getStringArrayExtra("permissions")));

        // location granted, phone state refused: the scan starts and a guide names what is still missing
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION");
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        permissions.onRequestPermissionsResult(1000, new String[]{"android.permission.READ_PHONE_STATE"},
            new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // declining the guide switches the automatic permission check off for good
        guide.findViewById(R.id.permission_dlg_no).performClick();
        assertEquals("false", DbConfig.get("AUTO_SCAN_PERMISSION_CHECK"));
        EventBus.post(new EventBus.Event("action_scan_new_device"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, nextPermissionRequest(app));
    }
}
