package com.huawei.hilink.networkconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.networkconfig.activity.AddDeviceOpenWifiActivity;
import com.huawei.hilink.networkconfig.activity.OpenApHelpActivity;
import com.huawei.hilink.networkconfig.activity.PhoenixMiniTrumpetDetailActivity;
import com.huawei.hilink.networkconfig.coap.BaseEntityModel;
import com.huawei.hilink.networkconfig.coap.CoapSessionInterfaceOEntityModel;
import com.huawei.hilink.networkconfig.coap.CoapSessionResponseEntityModel;
import com.huawei.hilink.networkconfig.coap.CoapsDeviceApi;
import com.huawei.hilink.networkconfig.common.IBaseCallback;
import com.huawei.hilink.networkconfig.common.MulticastTaskInfo;
import com.huawei.hilink.networkconfig.device.DeviceAnalysisJson;
import com.huawei.hilink.networkconfig.device.DeviceProdIdType;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceResource;
import com.huawei.hilink.networkconfig.device.DevicesResourcesManager;
import com.huawei.hilink.networkconfig.device.MynaDeviceResource;
import com.huawei.hilink.networkconfig.device.PhoenixDeviceResource;
import com.huawei.hilink.networkconfig.device.ThrushDeviceResource;
import com.huawei.hilink.networkconfig.logic.CombinationTask;
import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;
import com.huawei.hilink.networkconfig.portalnetworkagent.proxy.OkHttpProxyClient;
import com.huawei.hilink.networkconfig.portalnetworkagent.proxy.OkHttpProxyHostnameVerifier;
import com.huawei.hilink.networkconfig.service.BluetoothConfig;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import app.core.AesGcmUtil;
import app.core.ByteArrayWrapper;
import app.core.ChannelBridge;
import app.core.CipherParams;
import app.core.CodedException;
import app.core.KeyAgreementRequest;
import app.core.LocalProxyServer;
import app.core.PortalController;
import app.core.RequestHolder;
import app.core.ResponseManager;
import app.core.SessionCallback;
import app.core.SessionRegistry;
import app.core.SpeakerConfig;
import app.core.SpekeNegotiator;
import app.core.UpgradeCallback;

/**
 * Adding a speaker. The application is a plain BaseApplication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetJobsTest.NetApplication.class)
public class NetJobsTest {
    private static final String PORTAL_NOTIFY_UUID = "00008e32-0000-1000-8000-00805f9b34fb";

    private static final String DATA_UUID = "00008e30-0000-1000-8000-00805f9b34fb";

    /**
     * The app's base application with the two names it asks for.
     */
    public static class NetApplication extends BaseApplication {
        @Override
        protected String getLogFilePath() {
            return getFilesDir().getPath();
        }

        @Override
        protected String getAppName() {
            return "net";
        }
    }

    // A product id answers with its speaker's names and pictures.
    @Test
    public void productIdAnswersWithSpeakerNamesAndPictures() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        DeviceResource phoenix = DeviceProdIdUtil.getCurrentDeviceResource(DeviceProdIdType.PHOENIX);
        assertTrue(phoenix instanceof PhoenixDeviceResource);
        assertFalse(res.getString(phoenix.getScanActivityListTitle()).isEmpty());
        assertTrue(DeviceProdIdUtil.getCurrentDeviceResource(DeviceProdIdType.THRUSH_BATTERY)
            instanceof ThrushDeviceResource);
        assertTrue(DeviceProdIdUtil.getCurrentDeviceResource("ZZZZ") instanceof MynaDeviceResource);

        String cloudList = "{\"data\":[{\"prodId\":\"0070\",\"deviceName\":\"Speaker P\","
            + "\"speakerWakeUp\":{\"wakeUpWordsDefault\":\"Hello P\",\"wakeUpWordsOther\":\"My P\","
            + "\"isSupportWakeUpWords\":\"true\"},\"deviceBigIconUrlForNative\":"
            + "{\"reource_type\":\"reource_type_name\",\"reource_key\":\"new_phoenix\"}}]}";
        SpeakerConfig config = DeviceAnalysisJson.parseJsonData(cloudList, "0070");
        assertEquals("Speaker P", config.displayName);
        assertEquals("file:///android_res/drawable/new_phoenix",
            DevicesResourcesManager.getImageUrlByResourceType(config, true));
        assertEquals("My P", DevicesResourcesManager.getWakeUpWord(config, true));
        assertEquals("Hello P", DevicesResourcesManager.getWakeUpWord(config, false));
    }

    @Test
    public void speakerPicturesFallBackAndStayInTheirFolder() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // PreferencesSettingActivity loads each speaker's picture by its icon name.
        for (String prodId : new String[] {DeviceProdIdType.MYNA, DeviceProdIdType.SUNBIRD, DeviceProdIdType.MINI,
            DeviceProdIdType.PHOENIX, DeviceProdIdType.THRUSH, DeviceProdIdType.MINI_PHOENIX}) {
            DeviceResource resource = DeviceProdIdUtil.getCurrentDeviceResource(prodId);
            assertNotEquals(prodId, 0, res.getIdentifier(resource.getIconName(), "drawable", pkg));
            assertEquals("drawable", res.getResourceTypeName(resource.getMainActivityDialogIcon()));
        }
        SpeakerConfig unknown = DeviceAnalysisJson.parseJsonData("{\"data\":[{\"prodId\":\"0070\"}]}", "9999");
        assertEquals("DEFAULT_TYPE", unknown.deviceType);
        assertEquals("img/myna.png", DevicesResourcesManager.getImageUrlByResourceType(unknown, true));
        String nativeDefault = DevicesResourcesManager.getImageUrlByResourceType(unknown, false);
        assertTrue(nativeDefault.startsWith("res:///"));

        SpeakerConfig outside = new SpeakerConfig();
        outside.deviceType = DevicesResourcesManager.RESOURCE_TYPE_SANDBOX;
        outside.token = "../../shared_prefs/x.png";
        assertEquals("img/myna.png", DevicesResourcesManager.getImageUrlByResourceType(outside, true));
        SpeakerConfig missing = new SpeakerConfig();
        missing.deviceType = DevicesResourcesManager.RESOURCE_TYPE_NAME;
        missing.token = "no_such_picture";
        assertEquals(nativeDefault, DevicesResourcesManager.getImageUrlByResourceType(missing, false));
    }

    // The BLE service connects, discovers the config channel, writes, and hands portal data on.
    @Test
    public void bleServiceConnectsDiscoversWritesAndHandsOnPortalData() {
        BluetoothLeService service = ((BluetoothLeService.LocalBinder) Robolectric
            .buildService(BluetoothLeService.class).create().get().onBind(new Intent())).getService();
        assertFalse(service.writeData(new byte[] {1}));
        assertFalse(service.connect("00:11:22:33:AA:BB"));

        service.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(service.connect("00:11:22:33:AA:BB"));
        BluetoothGatt gatt = service.mBluetoothGatt;
        assertNotNull(gatt);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        BluetoothGattService configService = new BluetoothGattService(BluetoothConfig.APP_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
        configService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(DATA_UUID),
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(configService);
        gatt.discoverServices();
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        assertTrue(service.writeData("#901".getBytes(StandardCharsets.UTF_8)));

        List<String> received = new ArrayList<>();
        service.mPortalBluetoothWriteDataCallback =
            value -> received.add(new String(value, StandardCharsets.ISO_8859_1));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(PORTAL_NOTIFY_UUID),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.setValue("7-E#HTTP/1.1 200 OK".getBytes(StandardCharsets.ISO_8859_1));
        callback.onCharacteristicChanged(gatt, notify);
        notify.setValue("speaker status 3".getBytes(StandardCharsets.ISO_8859_1));
        callback.onCharacteristicChanged(gatt, notify);
        assertEquals(1, received.size());
        assertEquals("7-E#HTTP/1.1 200 OK", received.get(0));

        service.close();
        assertFalse(service.writeData(new byte[] {1}));
    }

    // The portal sign-in runs its local proxy over the speaker's Bluetooth link, and the
    // speaker's "900" (signed in) closes the screen and stops the writer.
    @Test
    public void portalSignInRunsTheLocalProxyUntilTheSpeakerReportsSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
        ActivityController<PortalNetworkActivity> screen = Robolectric.buildActivity(PortalNetworkActivity.class);
        // Started by the app itself (the Wi-Fi setup screen), as the screen requires.
        ReflectionHelpers.setField(Activity.class, screen.get(), "mReferrer", app.getPackageName());
        PortalNetworkActivity activity = screen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ResponseManager.getInstance(), service.mPortalBluetoothWriteDataCallback);
        assertTrue(service.writeDataService.running);

        PortalController controller = ReflectionHelpers.getField(activity, "networkHelper");
        long deadline = System.currentTimeMillis() + 5000L;
        while ((controller.proxyConfig == null || !controller.proxyConfig.isInitialized)
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(20L);
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), controller.proxyConfig.proxyPort)) {
            assertTrue(socket.isConnected());
        }

        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
            new Intent("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE")
                .putExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA", "900"));
        assertTrue(activity.isFinishing());
        assertFalse(service.writeDataService.running);
    }

    // A portal screen left before the speaker's BLE service has connected lets its binding go.
    @Test
    public void portalScreenLeftBeforeTheServiceConnectsUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PortalNetworkActivity> screen = Robolectric.buildActivity(PortalNetworkActivity.class);
        ReflectionHelpers.setField(Activity.class, screen.get(), "mReferrer", app.getPackageName());
        screen.setup();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    // The portal proxy's TLS check takes a certificate whose name covers the host, a wildcard
    // name too, and refuses one issued for another host.
    @Test
    public void portalProxyTakesOnlyACertificateNamingTheHost() throws Exception {
        X509Certificate certificate = portalCertificate();
        OkHttpProxyHostnameVerifier verifier = new OkHttpProxyHostnameVerifier();
        assertTrue(verifier.verify("login.portal.example", session("login.portal.example", certificate)));
        assertFalse(verifier.verify("login.other.example", session("login.other.example", certificate)));
    }

    // The portal proxy's TLS check refuses a server certificate that no trusted authority issued.
    @Test
    public void portalProxyRefusesAnUntrustedServerCertificate() throws Exception {
        X509TrustManager trustManager =
            ReflectionHelpers.getField(new OkHttpProxyClient("127.0.0.1", 8080), "mTrustManager");
        assertThrows(CertificateException.class,
            () -> trustManager.checkServerTrusted(new X509Certificate[] {portalCertificate()}, "ECDHE_ECDSA"));
    }

    // self-signed, subject "CN=Portal Inc", subject alternative name *.portal.example
    private static X509Certificate portalCertificate() throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(
                "MIIBYjCCAQegAwIBAgIJAJ5J7xU33NRHMAoGCCqGSM49BAMCMBUxEzARBgNVBAMT"
                + "ClBvcnRhbCBJbmMwIBcNMjYxMjE4MDAwMjEzWhgPMjEyNjExMjQwMDAyMTNaMBUx"
                + "EzARBgNVBAMTClBvcnRhbCBJbmMwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQT"
                + "sefqTUR2+wnzS/vlvsRZzABwLRA6Otgg6FLYS2fIkbjMo87dQL8Ztf168XBiiK4j"
                + "V0NzojxoyD61XdOuwB6Boz4wPDAdBgNVHQ4EFgQUHWpIR+W0IEmPWgQoknJOkmkN"
                + "mQMwGwYDVR0RBBQwEoIQKi5wb3J0YWwuZXhhbXBsZTAKBggqhkjOPQQDAgNJADBG"
                + "AiEA2jJSZ0NwOynbvwioYVtEs9MTzxehfiSKX6HiLp81B9ECIQDOmU1R7pXj1W/R"
                + "8m5K3bRZu8nnaaOjEj1/VDAUWkfMMQ==")));
    }

    // A TLS session with this peer host and certificate.
    private static SSLSession session(String host, X509Certificate certificate) {
        return (SSLSession) java.lang.reflect.Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
            new Class<?>[] {SSLSession.class},
            (proxy, method, args) -> "getPeerHost".equals(method.getName()) ? host : new X509Certificate[] {certificate});
    }

    // The speaker's answers come back in numbered frames: each goes to the page's connection of its
    // sequence, a frame of an unknown sequence is dropped, and the end frame ("E") closes the page's side.
    @Test
    public void portalAnswersGoToTheirConnectionAndTheEndFrameClosesIt() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            Socket page = new Socket(InetAddress.getLoopbackAddress(), server.socket().getLocalPort());
            SessionRegistry.getInstance().sessions.put(7, new ChannelBridge(server.accept()));
            ResponseManager responses = ResponseManager.getInstance();
            responses.stopped = false;
            Thread worker = new Thread(responses);
            worker.start();
            responses.onDataReceived("9-E#lost".getBytes(StandardCharsets.ISO_8859_1));
            responses.onDataReceived("7-1#HTTP/1.1 200 OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
            responses.onDataReceived("7-E#done".getBytes(StandardCharsets.ISO_8859_1));
            page.setSoTimeout(5000);
            byte[] answer = page.getInputStream().readAllBytes();
            assertEquals("HTTP/1.1 200 OK\r\ndone", new String(answer, StandardCharsets.ISO_8859_1));
            responses.stopped = true;
            worker.interrupt();
            page.close();
            SessionRegistry.getInstance().sessions.clear();
        }
    }

    // The portal's local proxy forwards what the page sends: a request inside a CONNECT
    // tunnel goes through unchanged, a body keeps its zero bytes, and a kept-alive connection's
    // request for another host goes to that host.
    @Test
    public void localProxyForwardsEachRequestWholeToItsHost() throws Exception {
        AtomicInteger proxyPort = new AtomicInteger();
        LocalProxyServer proxy = new LocalProxyServer(proxyPort::set);
        new Thread(proxy).start();
        try (ServerSocket first = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            ServerSocket second = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            first.setSoTimeout(5000);
            second.setSoTimeout(5000);
            for (int i = 0; i < 250 && !proxy.started; i++) {
                Thread.sleep(20L);
            }
            String firstHost = "127.0.0.1:" + first.getLocalPort();
            String secondHost = "127.0.0.1:" + second.getLocalPort();
            try (Socket page = new Socket(InetAddress.getLoopbackAddress(), proxyPort.get())) {
                send(page, "CONNECT " + firstHost + " HTTP/1.1\r\nHost: " + firstHost + "\r\n\r\n");
                assertEquals("HTTP/1.1 200 Connection Established\r\n\r\n", readHead(page));
                send(page, "GET /portal HTTP/1.1\r\nHost: " + firstHost + "\r\n\r\n");
                try (Socket tunnel = first.accept()) {
                    assertEquals("GET /portal HTTP/1.1\r\nHost: " + firstHost + "\r\n\r\n", readHead(tunnel));
                }
            }
            try (Socket page = new Socket(InetAddress.getLoopbackAddress(), proxyPort.get())) {
                send(page, "POST http://" + firstHost + "/upload HTTP/1.1\r\nHost: " + firstHost
                    + "\r\nContent-Length: 3\r\n\r\n\u0001\u0000\u0002");
                try (Socket upload = first.accept()) {
                    assertTrue(readHead(upload).startsWith("POST /upload HTTP/1.1\r\n"));
                    assertArrayEquals(new byte[] {1, 0, 2}, upload.getInputStream().readNBytes(3));
                }
                send(page, "GET http://" + secondHost + "/b HTTP/1.1\r\nHost: " + secondHost + "\r\n\r\n");
                try (Socket other = second.accept()) {
                    assertTrue(readHead(other).startsWith("GET /b HTTP/1.1\r\n"));
                }
            }
        } finally {
            proxy.stop();
        }
    }

    private static void send(Socket socket, String text) throws Exception {
        socket.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
        socket.getOutputStream().flush();
    }

    // What a connection received up to its blank line.
    private static String readHead(Socket connection) throws Exception {
        connection.setSoTimeout(5000);
        InputStream in = connection.getInputStream();
        StringBuilder head = new StringBuilder();
        for (int b = in.read(); b >= 0; b = in.read()) {
            head.append((char) b);
            if (head.toString().endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }

    // A session with a device over CoAP (the device is a local CoAP server).
    @Test
    public void coapSessionIsAskedOfTheDeviceAndItsAnswerRead() throws Exception {
        NetworkConfig config = NetworkConfig.createStandardWithoutFile();
        NetworkConfig.setStandard(config);
        AtomicReference<String> asked = new AtomicReference<>();
        CoapServer device = new CoapServer(config);
        device.addEndpoint(new CoapEndpoint.Builder().setNetworkConfig(config)
            .setInetSocketAddress(new InetSocketAddress("127.0.0.1", 5683)).build());
        device.add(new CoapResource(".sys").add(new CoapResource("sessMngr") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                asked.set(exchange.getRequestText());
                exchange.respond(CoAP.ResponseCode.CONTENT,
                    "{\"errcode\":0,\"sessId\":\"s-42\",\"seq\":7,\"dtlsPort\":5684}");
            }
        }));
        device.start();
        try {
            CoapSessionInterfaceOEntityModel request = new CoapSessionInterfaceOEntityModel();
            request.setType(CoapSessionInterfaceOEntityModel.DEFAULT_TYPE);
            request.setModeSupport(CoapSessionInterfaceOEntityModel.DEFAULT_MODE_SUPPORT);
            request.setSn1("sn-1");
            request.setSeq(3);
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<BaseEntityModel> answer = new AtomicReference<>();
            CoapsDeviceApi api = new CoapsDeviceApi();
            api.createSessionInterface("", request, entity -> done.countDown());
            api.createSessionInterface("127.0.0.1", request, entity -> {
                answer.set(entity);
                done.countDown();
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("sn-1", new JSONObject(asked.get()).getString("sn1"));
            CoapSessionResponseEntityModel session = (CoapSessionResponseEntityModel) answer.get();
            assertEquals(0, session.getErrorCode());
            assertEquals("s-42", session.getSessId());
            assertEquals(5684, session.getDtlsPort());
        } finally {
            device.destroy();
        }
    }

    // CoAP discovery of the speaker being added, on the phone's Wi-Fi: of two unregistered devices that
    // answer (local CoAP servers on 127.0.0.1 and 127.0.0.2, the speaker second), the one with the speaker's
    // serial is reported.
    @Test
    public void coapDiscoveryReportsOnlyTheDeviceWithTheSpeakersSerial() throws Exception {
        NetworkConfig config = NetworkConfig.createStandardWithoutFile();
        NetworkConfig.setStandard(config);
        CountDownLatch otherAnswered = new CountDownLatch(1);
        CoapServer other = discoverableDevice(config, "127.0.0.1", "OTHERSERIAL54321", null, otherAnswered);
        CoapServer speaker =
            discoverableDevice(config, "127.0.0.2", "ABCDEFGHIJK12345", otherAnswered, new CountDownLatch(1));
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        MulticastTaskInfo info = new MulticastTaskInfo();
        info.setSn("ABCDEFGHIJK12345");
        info.setIpDate(new int[] {192, 168, 3, 7});
        List<Object> found = new ArrayList<>();
        CombinationTask task = new CombinationTask(app, info, new IBaseCallback() {
            @Override
            public void onSuccess(Object object) {
                found.add(object);
            }

            @Override
            public void onFailure(Object object) {
                found.add("failure " + object);
            }

            @Override
            public void onStatus(int status) {
                // the multicast stops, then discovery starts
            }
        });
        try {
            Handler handler = ReflectionHelpers.getField(task, "mHandler");
            int stopMulticast = ReflectionHelpers.getStaticField(CombinationTask.class, "MSG_STOP_MULTICAST");
            handler.sendEmptyMessage(stopMulticast);
            long end = System.currentTimeMillis() + 15000;
            while (found.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("[127.0.0.2]", found.toString());
        } finally {
            task.stopTask();
            other.destroy();
            speaker.destroy();
        }
    }

    private static CoapServer discoverableDevice(NetworkConfig config, String address, String serial,
            CountDownLatch before, CountDownLatch answered) {
        CoapServer device = new CoapServer(config);
        device.addEndpoint(new CoapEndpoint.Builder().setNetworkConfig(config)
            .setInetSocketAddress(new InetSocketAddress(address, 5683)).build());
        device.getRoot().getChild(".well-known").add(new CoapResource("core") {
            @Override
            public void handleGET(CoapExchange exchange) {
                try {
                    // answers after the device before it, once that answer is on its way
                    if (before != null && before.await(10, TimeUnit.SECONDS)) {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"devInfo\":{\"sn\":\"" + serial
                    + "\",\"model\":\"SPK\",\"devType\":\"00A\",\"manu\":\"001\",\"prodId\":\"0070\"}}");
                answered.countDown();
            }
        });
        device.start();
        return device;
    }

    // The help screens (titles, the speaker detail pager, and closing with the caller's result).
    @Test
    public void helpScreensShowTheirPagesAndClose() {
        OpenApHelpActivity openAp = Robolectric.buildActivity(OpenApHelpActivity.class).setup().get();
        TextView title = openAp.findViewById(R.id.common_title_text);
        assertEquals(openAp.getString(R.string.IDS_open_ap_title), title.getText().toString());
        openAp.findViewById(R.id.common_title_back).performClick();
        assertTrue(openAp.isFinishing());

        PhoenixMiniTrumpetDetailActivity detail =
            Robolectric.buildActivity(PhoenixMiniTrumpetDetailActivity.class).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        detail.onBackPressed();
        assertEquals(2000, shadowOf(detail).getResultCode());
    }

    // The open Wi-Fi screen sends the user to the Wi-Fi settings and leaves.
    @Test
    public void openWifiScreenOpensWifiSettings() {
        AddDeviceOpenWifiActivity activity = Robolectric.buildActivity(AddDeviceOpenWifiActivity.class).setup().get();
        activity.findViewById(R.id.add_device_open_wifi_bt).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        assertTrue(activity.isFinishing());
    }

    // The SPEKE key exchange the BLE connector starts agrees a session key with a speaker
    // holding the same PIN; a speaker with another PIN answers with an error the app reports.
    @Test
    public void spekeExchangeAgreesAKeyOnlyWithTheSamePin() throws Exception {
        SpekeNegotiator.initSpeke("user-1", "phone-1");
        List<JSONObject> toSpeaker = new ArrayList<>();
        AtomicReference<ByteArrayWrapper> key = new AtomicReference<>();
        AtomicReference<CodedException> error = new AtomicReference<>();
        UpgradeCallback app = new UpgradeCallback() {
            @Override
            public void onResponse(JSONObject response) {
                toSpeaker.add(response);
            }

            @Override
            public void onError(CodedException exception) {
                error.set(exception);
            }

            @Override
            public void onSuccess(ByteArrayWrapper data) {
                key.set(data);
            }
        };

        String sessionId = runSpeke("13572468", "13572468", app, toSpeaker);
        assertNull(error.get());
        assertEquals(16, key.get().bytes.length);
        assertEquals(sessionId, toSpeaker.get(0).getString("sessionId"));
        byte[] sealed = AesGcmUtil.encrypt("wifi".getBytes(StandardCharsets.UTF_8), key.get().bytes);
        assertEquals("wifi", new String(SpekeNegotiator.decryptData(key.get(), sealed), StandardCharsets.UTF_8));

        key.set(null);
        toSpeaker.clear();
        runSpeke("13572468", "00000000", app, toSpeaker);
        assertNull(key.get());
        assertEquals(1 | 0xf000000, error.get().errorCode);
    }

    // Plays the speaker's side with its own pin until the speaker has nothing more to say.
    private static String runSpeke(String appPin, String speakerPin, UpgradeCallback app,
        List<JSONObject> toSpeaker) throws Exception {
        String sessionId = SpekeNegotiator.startNegotiate(appPin, "SN-1", app);
        List<byte[]> toApp = new ArrayList<>();
        // The speaker's session has its own name: both sides share this process's task registry.
        RequestHolder holder = new RequestHolder(sessionId + "-speaker");
        holder.headers = new SessionCallback() {
            @Override
            public boolean send(String id, byte[] data) {
                return toApp.add(data);
            }

            @Override
            public void onComplete(String id, int errorCode, byte[] data) {
            }

            @Override
            public void reset() {
            }
        };
        CipherParams params = new CipherParams();
        params.pin = speakerPin;
        params.size = 16;
        KeyAgreementRequest speaker = new KeyAgreementRequest(holder, params);
        for (int i = 0; i < toSpeaker.size(); i++) {
            speaker.handleResponse(toSpeaker.get(i).getJSONObject("securityData"));
            for (byte[] reply : toApp) {
                JSONObject message = new JSONObject();
                message.put("sessionId", sessionId);
                message.put("securityData", new JSONObject(new String(reply, StandardCharsets.UTF_8)));
                SpekeNegotiator.processReceiveMessage("SN-1", message);
            }
            toApp.clear();
        }
        return sessionId;
    }
}
