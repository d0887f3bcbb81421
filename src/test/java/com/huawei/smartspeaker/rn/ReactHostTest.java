package com.huawei.smartspeaker.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.huawei.hilink.rnbridge.permission.CustomisedPermissionsModule;
import com.huawei.smartspeaker.start.JsBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


/**
 * The React Native host of the app's own MainApplication: a package's module registered through the host, and a
 * JavaScript call to it answered through a promise after the host activity forwards the permission result.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {
    public static class HostActivity extends ReactActivity {
        @Override
        protected String getMainComponentName() {
            return "index";
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private String call(ReactNativeHost host, String method, String args) {
        out.reset();
        JsBridge.call(host, method, args, new PrintStream(out, true));
        return out.toString();
    }

    /** The system's answer to the last permission request, delivered as Android delivers it to the activity. */
    private static void answer(Activity activity, String[] permissions, int[] grants) {
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void packageModuleReplacesCoreModuleByName() {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        List<NativeModule> named = new ArrayList<>();
        for (NativeModule module : JsBridge.modules(host)) {
            if (module.getName().equals("PermissionsAndroid")) {
                named.add(module);
            }
        }
        assertEquals(1, named.size());
        assertTrue(named.get(0) instanceof CustomisedPermissionsModule);
    }

    @Test
    public void permissionRequestsResolveThroughTheHostActivity() {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        String camera = "android.permission.CAMERA";
        String mic = "android.permission.RECORD_AUDIO";

        assertEquals("", call(host, "PermissionsAndroid.requestPermission", "[\"" + camera + "\"]"));
        answer(activity, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("  resolve: \"granted\"\n", out.toString());

        // Refused with no rationale to show: the system will not ask again.
        call(host, "PermissionsAndroid.requestMultiplePermissions", "[[\"" + camera + "\",\"" + mic + "\"]]");
        out.reset();
        answer(activity, new String[]{camera, mic},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("  resolve: {\"" + camera + "\":\"granted\",\"" + mic + "\":\"never_ask_again\"}\n",
                out.toString());
    }
}
