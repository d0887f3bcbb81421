package com.huawei.smartspeaker.feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.core.ApkUpgradeManager;
import app.core.SecurityConfigReader;
import app.core.SettingsStore;

import com.huawei.hilink.upgrade.database.DataBaseApi;
import com.huawei.hilink.upgrade.database.DefaultDatabase;
import com.huawei.hilink.upgrade.download.DownloadClient;
import com.huawei.hilink.upgrade.download.DownloadData;
import com.huawei.hilink.upgrade.download.DownloadListener;
import com.huawei.hilink.upgrade.download.IDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * App and plug-in upgrade downloads: the plug-in download records kept in the plug-in APK table, a plug-in
 * downloaded through them (from a server on this machine), the internal storage beside the table, and the install of
 * a downloaded app package once its hash checks out.
 */
@RunWith(RobolectricTestRunner.class)
// the app itself: MainApplication from the manifest
public class PluginInstallTest {
    private static final String URL = "https://download.example/plugin/speaker.apk";

    @Test
    public void pluginDownloadRecordIsKeptUpdatedAndDroppedInThePluginApkTable() {
        // the database the plug-in download client is configured with
        IDatabase database = new DefaultDatabase().getInstance();
        DownloadData data = new DownloadData();
        data.setUrl(URL);
        data.setName("speaker.apk");
        data.setPath("/plugins");
        data.setTotalLength(4096);
        data.setCurrentLength(1024);
        database.insert(data);
        assertEquals("speaker.apk", database.get(URL).getName());
        assertEquals(1024, database.get(URL).getCurrentLength());

        database.update(2048, 0.5F, 2, URL);
        assertEquals(2048, database.get(URL).getCurrentLength());
        assertEquals(4096, database.get(URL).getTotalLength());
        assertEquals(1, database.getAll().size());

        database.delete(URL);
        assertNull(database.get(URL));
        assertNull(database.getAll());

        // the internal storage table: a second write of a key replaces its value
        assertEquals(0, DataBaseApi.setInternalStorage("update_app_info_key", "{}"));
        assertEquals(0, DataBaseApi.setInternalStorage("update_app_info_key", "{\"size_\":1}"));
        assertEquals("{\"size_\":1}", DataBaseApi.getInternalStorage("update_app_info_key"));
        assertNull(DataBaseApi.getInternalStorage("no_such_key"));
    }

    @Test
    public void pluginIsDownloadedIntoThePluginsFolderThroughItsTableRecord() throws Exception {
        byte[] plugin = "plugin bytes ".repeat(3000).getBytes(StandardCharsets.US_ASCII);
        // the plug-in server, on this machine
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, plugin.length);
            exchange.getResponseBody().write(plugin);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugin.apk";
            List<String> events = new CopyOnWriteArrayList<>();
            CountDownLatch done = new CountDownLatch(1);
            DownloadClient.getInstance(url).start(url, "plugin.apk", new DownloadListener() {
                @Override
                public void init(DownloadData data) {
                    events.add("init");
                }

                @Override
                public void start(DownloadData data) {
                    // the download is recorded in the plug-in table while it runs
                    events.add("start " + (new DefaultDatabase().getInstance().get(url) != null));
                }

                @Override
                public void progress(DownloadData data, float progress, long total, long sofar) {
                }

                @Override
                public void pause(DownloadData data) {
                }

                @Override
                public void stop(DownloadData data) {
                }

                @Override
                public void done(DownloadData data) {
                    events.add("done");
                    done.countDown();
                }

                @Override
                public void restart(DownloadData data) {
                }

                @Override
                public void error(DownloadData data, String msg) {
                    events.add("error " + msg);
                    done.countDown();
                }
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(List.of("init", "start true", "done"), events);
            File file = new File(Environment.getExternalStorageDirectory(), "Huawei/Smarthome/Plugins/plugin.apk");
            assertTrue(java.util.Arrays.equals(plugin, Files.readAllBytes(file.toPath())));
            // a finished download leaves no record behind
            assertNull(new DefaultDatabase().getInstance().get(url));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedPackageIsHandedToTheInstallerOnlyWhenItsHashMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityConfigReader.InstanceHolder.getInstance().contextRef = new WeakReference<>(app);
        // FileProvider keeps the roots it resolved for an authority; each test has its own external files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        byte[] apk = "package bytes".repeat(100).getBytes(StandardCharsets.US_ASCII);
        File file = new File(ApkUpgradeManager.getApkFilePath(), ApkUpgradeManager.getApkFileName());
        Files.write(file.toPath(), apk);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        SettingsStore.put("update_app_info_key",
            "{\"versionCode_\":999999,\"size_\":" + apk.length + ",\"sha256_\":\"" + hex + "\"}");

        assertTrue(ApkUpgradeManager.installApk(app));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package is shared through the FileProvider the manifest declares
        assertEquals("content://com.huawei.smartspeaker.provider/apk/SmartSpeaker.apk",
            install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a package that changed after the download is not installed
        apk[0] ^= 1;
        Files.write(file.toPath(), apk);
        assertFalse(ApkUpgradeManager.installApk(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
