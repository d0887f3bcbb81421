package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.huawei.hilink.common.struct.BaseMap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Library classes as their callers use them: key derivation, hex codec, identity encoding,
 * the permission dialogs and the connectivity monitor.
 */
@RunWith(RobolectricTestRunner.class)
// MainApplication is not in the build yet: a plain Application hosts these tests meanwhile
@Config(application = Application.class)
public class LibJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] hex(String s) {
        return ByteUtils.fromHex(s);
    }

    /** HKDF through HmacUtil: RFC 5869 test case 1 (extract with the salt, expand to 42 bytes). */
    @Test
    public void hmacSha256DerivesTheRfc5869Key() throws Exception {
        byte[] ikm = hex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b");
        byte[] okm = HmacUtil.hmacSha256(ikm, hex("000102030405060708090a0b0c"), hex("f0f1f2f3f4f5f6f7f8f9"), 42);
        assertEquals("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865",
                ByteUtils.toHex(okm));
        // the session key length of a key agreement (16) takes the first bytes of the same stream
        byte[] shortKey = HmacUtil.hmacSha256(ikm, hex("000102030405060708090a0b0c"), hex("f0f1f2f3f4f5f6f7f8f9"), 16);
        assertEquals("3cb25f25faacd57a90434f64d0362f2a", ByteUtils.toHex(shortKey));
    }

    /** The shared secret is left-padded to the key length when the power is short. */
    @Test
    public void pakeSecretIsPaddedToTheKeyLength() {
        PakeKeyExchange exchange = new PakeKeyExchange();
        exchange.configure(PakeVariant.PAKE_256);
        byte[] secret = exchange.computeSharedSecret(new byte[] {2}, new byte[] {3});
        assertEquals(256, secret.length);
        assertEquals(8, secret[255]);
        assertEquals(0, secret[0]);
        assertEquals(28, exchange.hashLength);
    }

    @Test
    public void hexUtilRoundTripsAndRejectsBadInput() {
        byte[] data = {0, 1, (byte) 0xab, (byte) 0xff};
        assertEquals("0001abff", new String(HexUtil.encode(data), StandardCharsets.US_ASCII));
        assertArrayEquals(data, HexUtil.decode("0001ABff"));
        for (String bad : new String[] {"abc", "zz"}) {
            try {
                HexUtil.decode(bad);
                fail("decoded " + bad);
            } catch (WrappedException expected) {
                // odd length and non-hex digits are refused
            }
        }
    }

    /** A device identity is sent as its text, a user identity as its SHA-256; the scope codes pass the request check. */
    @Test
    public void typedValueEncodesByScope() throws Exception {
        assertArrayEquals("dev-1".getBytes(StandardCharsets.UTF_8),
                new TypedValue("dev-1", IdentityType.DEVICE).toBytes());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("user-1".getBytes(StandardCharsets.UTF_8)),
                new TypedValue("user-1", IdentityType.USER).toBytes());
        assertEquals(0, new TypedValue("x", null).toBytes().length);
        assertEquals(0, IdentityType.DEVICE.code);
        assertEquals(1, IdentityType.USER.code);
    }

    /** The permission dialog's yes button answers onYes, its no button onNo. */
    @Test
    public void permissionDialogButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.title = "Microphone";
        builder.description = "microphone";
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
            @Override
            public void onYes(DialogInterface dialog) {
                calls.add("yes");
            }

            @Override
            public void onNo(DialogInterface dialog) {
                calls.add("no");
            }
        };
        Dialog dialog = builder.buildDialog();
        dialog.show();
        TextView title = dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("permission_dlg_title", "id", RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("Microphone", title.getText().toString());
        Button yes = dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("permission_dlg_yes", "id", RuntimeEnvironment.getApplication().getPackageName()));
        Button no = dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("permission_dlg_no", "id", RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals(activity.getString(RuntimeEnvironment.getApplication().getResources().getIdentifier(
                "permission_positive_dlg_confirm_btn_text", "string", RuntimeEnvironment.getApplication().getPackageName())),
                yes.getText().toString());
        yes.performClick();
        no.performClick();
        assertEquals("[yes, no]", calls.toString());
    }

    /** Without the network state permission nothing is watched; with it, a lost connection reaches the listener. */
    @Test
    public void connectivityMonitorFollowsThePermissionAndTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> changes = new ArrayList<>();
        ConnectivityMonitor.ConnectivityListener listener = changes::add;
        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        assertTrue(new NetworkMonitorFactory().create(app, listener) instanceof NoopConnectivityMonitor);

        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        ConnectivityMonitor monitor = new NetworkMonitorFactory().create(app, listener);
        assertTrue(monitor instanceof NetworkMonitor);
        monitor.onStart();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        monitor.onStop();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[false]", changes.toString());
        assertFalse(((NetworkMonitor) monitor).isConnected(app));
    }

    /** A downloaded package passes only with the lower-case SHA-256 the config names; config and file errors fail it. */
    @Test
    public void fileHashVerifierChecksThroughTheSecurityConfig() throws Exception {
        File apk = folder.newFile("update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("package bytes".getBytes(StandardCharsets.UTF_8));
        }
        String hash = ByteUtils.toHex(MessageDigest.getInstance("SHA-256").digest("package bytes".getBytes(StandardCharsets.UTF_8)));
        SecurityConfigReader config = SecurityConfigReader.InstanceHolder.getInstance();
        config.contextRef = null;
        assertFalse(FileHashVerifier.verifyFileHash(apk, hash));
        config.contextRef = new WeakReference<>(RuntimeEnvironment.getApplication());
        assertTrue(FileHashVerifier.verifyFileHash(apk, hash));
        assertFalse(FileHashVerifier.verifyFileHash(apk, hash.toUpperCase(java.util.Locale.ROOT)));
        assertFalse(FileHashVerifier.verifyFileHash(new File(folder.getRoot(), "missing.apk"), hash));
        assertFalse(FileHashVerifier.verifyFileHash(folder.getRoot(), hash));
    }

    /**
     * A request head the proxy parses writes back as read; the proxy's header edits keep each
     * header's place.
     */
    @Test
    public void proxyRequestHeadParsesAndWritesBack() {
        String head = "GET http://localhost:8080/page?x=1 HTTP/1.1\r\nProxy-Connection: keep-alive\r\n"
                + "X-Requested-With: app\r\nAccept: */*\r\n\r\nbody";
        HttpHeader header = HttpRequestUtils.parseHttpHeader(head.getBytes(StandardCharsets.UTF_8));
        assertEquals("GET", header.method);
        assertEquals(" */*", header.getHeader("Accept"));
        // X-Requested-With is dropped, the body is not part of the head
        assertEquals("GET http://localhost:8080/page?x=1 HTTP/1.1\r\nProxy-Connection: keep-alive\r\n"
                + "Accept: */*\r\n\r\n", new String(header.toBytes(), StandardCharsets.UTF_8));
        header.renameHeader("Proxy-Connection", "Connection");
        header.setHeader("Connection", "keep-alive");
        header.setHeader("Host", "localhost");
        header.url = "/page?x=1";
        assertEquals("GET /page?x=1 HTTP/1.1\r\nConnection:keep-alive\r\nAccept: */*\r\nHost:localhost\r\n\r\n",
                new String(header.toBytes(), StandardCharsets.UTF_8));
        assertEquals(null, HttpRequestUtils.parseHttpHeader("not http".getBytes(StandardCharsets.UTF_8)));
    }

    /** The filter is given each entry's key and value, so get(filter) returns just the entries it selects. */
    @Test
    public void baseMapFilterSelectsByKeyAndValue() {
        BaseMap<String, String> map = new BaseMap<>();
        map.put("skill", "http://127.0.0.1:1");
        map.put("local", "http://127.0.0.1:2");
        map.put("mqtt", "tcp://127.0.0.1:3");
        assertEquals("{skill=http://127.0.0.1:1}", map.get((key, value) -> key.equals("skill")).toString());
        assertEquals(2, map.get((key, value) -> value.startsWith("http:")).size());
    }
}
