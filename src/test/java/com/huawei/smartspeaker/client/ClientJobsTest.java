package com.huawei.smartspeaker.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactApplication;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.utils.SidParser;
import com.huawei.smarthome.homeservice.RemoteService;
import com.huawei.smartspeaker.start.JsBridge;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.core.DeviceControlService;
import app.core.EventBus;
import app.core.IRemoteCallback;
import app.core.IRemoteService;
import app.core.IotLoginManager;

/**
 * The Client module, the home service RemoteService and StereoModule, called as JavaScript and bound apps call
 * them, through the modules MainApplication's packages create.
 * Cloud requests go to a server on this machine's loopback (the code's hosts are never called).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    /** A one-answer-per-request HTTP server on the loopback: records each request's head and body. */
    static final class LocalServer extends Thread {
        final ServerSocket socket;

        final List<String> requests = new CopyOnWriteArrayList<>();

        final String answer;

        LocalServer(String answer) throws Exception {
            this.socket = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
            this.answer = answer;
            setDaemon(true);
            start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(),
                            StandardCharsets.UTF_8));
                    StringBuilder head = new StringBuilder();
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        head.append(line).append('\n');
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    for (int read = 0; read < length; ) {
                        read += in.read(body, read, length - read);
                    }
                    requests.add(head + new String(body));
                    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private LocalServer server;

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
                RuntimeEnvironment.getApplication().getApplicationContext());
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.socket.close();
        }
    }

    /** What came back to JavaScript, without the app's own events (the phone state it emits on its start). */
    private String text() {
        return out.toString().replaceAll("(?m)^  event [^\n]*\n", "");
    }

    private String call(String method, String args) {
        JsBridge.call(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost(), method, args,
                new PrintStream(out, true));
        return text();
    }

    /** Waits (up to 5 s) for an answer that arrives on a client's own thread, and hands the whole output back. */
    private String await(String expected) throws InterruptedException {
        for (int i = 0; i < 250 && !text().contains(expected); i++) {
            Thread.sleep(20);
        }
        return text();
    }

    /** A request built from the JavaScript map reaches the HTTP call; its answer and its failures come back. */
    @Test
    public void clientSendsRequestsAndRejectsWithTheCodesError() throws Exception {
        server = new LocalServer("{\"homes\":[1,2]}");
        call("Client.init", "[\"restful\", \"train\", \"" + server.url() + "\", {\"x-app\": \"speaker\"}]");
        call("Client.send", "[\"train\", {\"method\": \"POST\", \"url\": \"/v1/homes\", \"headers\": {\"lang\": \"en\"},"
                + " \"body\": {\"name\": \"home\"}}]");
        assertTrue(await("resolve: {\"homes\":[1,2]}"), text().contains("resolve: {\"homes\":[1,2]}"));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /v1/homes HTTP/1.1\n"));
        assertTrue(request, request.contains("x-app: speaker\n") && request.contains("lang: en\n"));
        assertTrue(request, request.endsWith("{\"name\":\"home\"}"));

        out.reset();
        // a closed port: the transport's failure reaches JavaScript as the rejection
        call("Client.init", "[\"restful\", \"down\", \"http://127.0.0.1:1\", {}]");
        call("Client.send", "[\"down\", {\"method\": \"GET\", \"url\": \"/v1/x\"}]");
        assertTrue(await("reject: java.net.ConnectException"), text().contains("reject: java.net.ConnectException"));

        out.reset();
        call("Client.remove", "[\"down\"]");
        assertEquals("  reject: java.lang.IllegalArgumentException: Fail to find client=down\n",
                call("Client.send", "[\"down\", {\"method\": \"GET\"}]"));
        out.reset();
        assertEquals("  reject: java.lang.IllegalArgumentException: {\"errorCode\":-2}\n",
                call("Client.sendWithErrorCodeHandle", "[\"\", {\"method\": \"GET\"}]"));
        out.reset();
        assertEquals("  reject: java.lang.IllegalArgumentException: requestJson is null\n",
                call("Client.sendExtend", "[\"train\", \"leaveMessage\", null]"));
        out.reset();
        assertEquals("  reject: java.lang.Throwable: The path does not exist\n",
                call("Client.sendFile", "[\"train\", {\"method\": \"POST\"}, {\"name\": \"a.png\"}]"));
    }

    /** A recording sent with a stream action is deleted for a DELETE request only; a PUT keeps it. */
    @Test
    public void sendFileDeletesTheRecordingOnlyForADeleteRequest() throws Exception {
        call("Client.init", "[\"restful\", \"rec\", \"http://127.0.0.1:1\", {}]");
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.aac");
        File deleted = new File(RuntimeEnvironment.getApplication().getFilesDir(), "deleted.aac");
        assertTrue(kept.createNewFile() && deleted.createNewFile());
        String request = "\"url\": \"/v1/rec\", \"body\": {\"actionList\": [{\"stream\": \"s\"}]}}, {\"path\": [";
        call("Client.sendFile", "[\"rec\", {\"method\": \"PUT\", " + request + JSONObject.quote(kept.getPath()) + "]}]");
        call("Client.sendFile",
                "[\"rec\", {\"method\": \"DELETE\", " + request + JSONObject.quote(deleted.getPath()) + "]}]");
        assertTrue(kept.exists());
        assertFalse(deleted.exists());
    }

    /** Client init after a sign-in: the user's own home is found among the homes, so no new home is made. */
    @Test
    public void signInFindsTheOwnedHomeAmongTheHomesWithoutMakingANewOne() throws Exception {
        // the first home is shared with the user, the second is the user's own
        server = new LocalServer("[{\"homeId\":\"h1\",\"role\":\"member\"},{\"homeId\":\"h2\",\"role\":\"owner\"}]");
        call("DB.set", "[\"serviceUrl\", \"{\\\"CloudSwith_IOT\\\":\\\"" + server.url()
                + "\\\",\\\"CloudSwith_SpeakerServer\\\":\\\"" + server.url() + "\\\"}\", false]");
        // as the sign-in posts it
        EventBus.post(new EventBus.Event("action_huawei_account_login_success", "token-1"));

        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(request -> request.startsWith("GET /home-manager/v1/homes HTTP/1.1\n")));
        assertTrue(server.requests.toString(), server.requests.stream()
                .noneMatch(request -> request.startsWith("POST /home-manager/v1/homes")));
    }

    /** The "mqtt" client binds the home service and answers a device command with no-network until MQTT logs in. */
    @Test
    public void mqttClientSendsDeviceCommandsThroughTheHomeService() throws Exception {
        // the host hands bindService the home service's own binder, as Android does for an in-process service
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class), service.onBind(null));
        BaseApplication.getInstance().setMqttLogin(false);
        call("Client.init", "[\"mqtt\", \"mqtt\", \"http://127.0.0.1:1\", {}]");
        ShadowLooper.idleMainLooper();
        assertTrue(((DeviceControlService) ReflectionHelpers.getStaticField(DeviceControlService.class, "instance"))
                .remoteService instanceof IRemoteService.Stub);
        call("Client.send", "[\"mqtt\", {\"method\": \"POST\", \"headers\": {\"sid\": \"switch\", \"devid\": \"d1\"},"
                + " \"body\": {\"on\": 1}}]");
        assertEquals("  reject: java.lang.IllegalArgumentException: -3\n", text());
        out.reset();
        // a command without its device id fails at once (COMMAND_FAILED)
        assertEquals("  reject: java.lang.IllegalArgumentException: -1\n",
                call("Client.send", "[\"mqtt\", {\"method\": \"GET\", \"headers\": {\"sid\": \"switch\"}}]"));
    }

    /** A speaker's report of its bluetooth switch alone (no volume) keeps that property. */
    @Test
    public void speakerReportWithoutVolumeKeepsItsProperty() throws Exception {
        DbConfig.set("DevID", "d1");
        Map<String, Object> parsed = SidParser.parseSid(new JSONObject("{\"devId\":\"d1\",\"services\":"
                + "[{\"sid\":\"smartspeaker\",\"data\":{\"btSwitch\":1}}]}"), SidParser.PARSE_PROPERTY_TYPE_BY_ONE);
        assertTrue(parsed.toString(), parsed.containsKey("0402"));
    }

    /** A token expiry relogin with no stored credentials ends its attempt, so a later login may start. */
    @Test
    public void tokenExpiryReloginWithoutCredentialsEndsItsAttempt() throws Exception {
        BaseApplication.getInstance().setMqttLogin(false);
        BaseApplication.getInstance().setMqttLoginProcessing(false);
        // the login messages run on the main looper, which the test idles
        ReflectionHelpers.setStaticField(IotLoginManager.class, "handler", ReflectionHelpers.callConstructor(
                Class.forName("app.core.IotLoginManager$LoginHandler"),
                ReflectionHelpers.ClassParameter.from(IotLoginManager.class, IotLoginManager.getInstance()),
                ReflectionHelpers.ClassParameter.from(Looper.class, Looper.getMainLooper())));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.huawei.smarthome.IOT_TOKEN_EXPIRE"));
        ShadowLooper.idleMainLooper();
        assertFalse(BaseApplication.getInstance().isMqttLoginProcessing());
    }

    /** A stereo pair is registered with the cloud, then cancelled, and deleted. */
    @Test
    public void stereoPairIsCreatedCancelledAndDeleted() throws Exception {
        server = new LocalServer("{\"code\":\"0\",\"msg\":\"success\"}");
        call("Client.init", "[\"restful\", \"skill\", \"" + server.url() + "\", {}]");
        String left = "{\"devId\":\"d1\",\"xinDevId\":\"x1\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\",\"channelMode\":\"leftChannel\"}}";
        String right = "{\"devId\":\"d2\",\"xinDevId\":\"x2\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\",\"channelMode\":\"rightChannel\"}}";
        // one device is no pair
        call("StereoModule.initStereoDevices", "[" + org.json.JSONObject.quote("[" + left + "]") + "]");
        assertEquals("  reject: java.lang.Throwable: device list data is error\n",
                call("StereoModule.cancelCreateStereo", "[]"));

        out.reset();
        call("StereoModule.initStereoDevices", "[" + org.json.JSONObject.quote("[" + left + "," + right + "]") + "]");
        call("StereoModule.createStereo", "[\"Living room\", 1]");
        assertEquals("  resolve: \"success\"\n", await("resolve"));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /v2/hivoice/app/stereo HTTP/1.1\n"));
        assertTrue(request, request.contains("deviceId: x1\n"));

        out.reset();
        call("StereoModule.deleteStereo", "[\"x1\"]");
        assertEquals("  resolve: \"success\"\n", await("resolve"));
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("DELETE /v2/hivoice/app/stereo HTTP/1.1"));
    }

    /** The cloud's refusals reject the promise: a delete answered with an error code, a creation answer without its msg. */
    @Test
    public void stereoRefusedByTheCloudIsRejected() throws Exception {
        server = new LocalServer("{\"code\":\"1\",\"msg\":\"no stereo\"}");
        call("Client.init", "[\"restful\", \"skill\", \"" + server.url() + "\", {}]");
        out.reset();
        call("StereoModule.deleteStereo", "[\"x1\"]");
        String deleted = await("reject");
        assertTrue(deleted, deleted.startsWith("  reject: java.lang.Throwable: {") && deleted.contains("no stereo"));

        server.socket.close();
        server = new LocalServer("{\"code\":\"0\"}");
        call("Client.remove", "[\"skill\"]");
        call("Client.init", "[\"restful\", \"skill\", \"" + server.url() + "\", {}]");
        String left = "{\"devId\":\"d1\",\"xinDevId\":\"x1\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\",\"channelMode\":\"leftChannel\"}}";
        String right = "{\"devId\":\"d2\",\"xinDevId\":\"x2\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\",\"channelMode\":\"rightChannel\"}}";
        call("StereoModule.initStereoDevices", "[" + org.json.JSONObject.quote("[" + left + "," + right + "]") + "]");
        out.reset();
        call("StereoModule.createStereo", "[\"Living room\", 1]");
        assertEquals("  reject: java.lang.Throwable: parse obj failed\n", await("reject"));
    }

    /** A device whose stored stereo info has no channel mode is not told of the stereo: the promise is rejected. */
    @Test
    public void stereoOfADeviceWithoutChannelModeIsRejected() throws Exception {
        String left = "{\"devId\":\"d1\",\"xinDevId\":\"x1\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\"}}";
        String right = "{\"devId\":\"d2\",\"xinDevId\":\"x2\",\"stereoInfo\":{\"masterDeviceId\":\"x1\","
                + "\"deviceType\":\"speaker\",\"channelMode\":\"rightChannel\"}}";
        call("StereoModule.initStereoDevices", "[" + org.json.JSONObject.quote("[" + left + "," + right + "]") + "]");
        out.reset();
        assertEquals("  reject: java.lang.Throwable: createStereoOfDevices: send to device info is error\n",
                call("StereoModule.cancelCreateStereo", "[]"));
    }

    /** An app binds the home service through IRemoteService and gets the MQTT messages it subscribed to. */
    @Test
    public void remoteServiceHandsSubscribedMqttMessagesToItsCallbacks() throws Exception {
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        IRemoteService remote = IRemoteService.Stub.asInterface(service.onBind(new Intent()));
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        remote.registerCallback(new IRemoteCallback.Stub() {
            @Override
            public List<String> getEventTypes() {
                return Collections.singletonList("remote_mqtt_msg");
            }

            @Override
            public void dispatch(String eventType, String data) {
                received.add(eventType + " " + data);
            }
        });
        BaseApplication.getInstance().setMqttLogin(true);
        String message = "{\"header\":{\"notifyType\":\"deviceDataChanged\"},\"body\":{\"devId\":\"d1\"}}";
        for (String one : new String[] {"{\"header\":{\"notifyType\":\"duplicateLogin\"},\"body\":{}}", message}) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                    new Intent("TRANS/MQTT/TOPIC/PUB/PAHO_RECV").putExtra("mqtt_message",
                            one.getBytes(StandardCharsets.UTF_8)));
        }
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 250 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList("remote_mqtt_msg " + message), received);
    }
}
