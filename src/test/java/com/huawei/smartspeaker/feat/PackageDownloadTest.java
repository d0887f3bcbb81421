package com.huawei.smartspeaker.feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.StableOpenHelper;
import com.huawei.hilink.database.service.DbApkDownloadInfo;
import com.huawei.hilink.database.table.DaoMaster;
import com.huawei.hilink.upgrade.download.DownloadData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.core.Converter;
import app.core.DownloadListener;
import app.core.DownloadManager;
import app.core.DownloadRunnable;
import app.core.FileHashVerifier;
import app.core.GsonConverter;
import app.core.SecurityConfigReader;

/**
 * App package download: the download manager fetches the package into a temp file, keeps a
 * record so an interrupted download resumes, and renames the file when it is complete. An
 * interceptor answers in place of the download server, so nothing leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageDownloadTest {
    private static final String URL = "https://download.example/app/SmartSpeaker.apk";

    private static final byte[] PACKAGE = "0123456789abcdef".repeat(1000).getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Request> requests = new ArrayList<>();

    private final RecordStore records = new RecordStore();

    private int answerCode = 200;

    private boolean sendLength = true;

    private boolean ignoreRange;

    private DownloadManager manager;

    @Before
    public void setUp() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            synchronized (requests) {
                requests.add(chain.request());
            }
            // as a download server does, a range request is answered with the bytes from its start
            // (206, partial content)
            String range = chain.request().header("range");
            int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
            byte[] body = java.util.Arrays.copyOfRange(PACKAGE, from, PACKAGE.length);
            // without a length the body is sent as a stream of unknown size
            ResponseBody answer = sendLength ? ResponseBody.create(MediaType.parse("application/octet-stream"), body)
                : ResponseBody.create(MediaType.parse("application/octet-stream"), -1, new Buffer().write(body));
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(answerCode == 200 && from > 0 ? 206 : answerCode).message("answer").body(answer).build();
        }).build();
        manager = ReflectionHelpers.callConstructor(DownloadManager.class,
            ClassParameter.from(OkHttpClient.class, client), ClassParameter.from(Converter.class, records));
    }

    private DownloadData newData() {
        DownloadData data = new DownloadData();
        data.setUrl(URL);
        data.setName("SmartSpeaker.apk");
        data.setPath(folder.getRoot().getPath());
        return data;
    }

    @Test
    public void packageIsDownloadedIntoItsFileAndReportedFinished() throws Exception {
        Events events = new Events();
        new DownloadRunnable(manager, events, newData()).run();
        events.await();

        File apk = new File(folder.getRoot(), "SmartSpeaker.apk");
        assertTrue(apk.exists());
        assertTrue(java.util.Arrays.equals(PACKAGE, Files.readAllBytes(apk.toPath())));
        assertFalse(new File(folder.getRoot(), "SmartSpeaker.apk.temp").exists());
        assertEquals("start success progress:1.0 finish", events.text());
        // the record of a finished download is dropped
        assertTrue(records.byUrl.isEmpty());
    }

    @Test
    public void interruptedDownloadResumesFromTheStoredLength() throws Exception {
        // a stored record of the same package, 1000 bytes in, with its temp file
        DownloadData stored = newData();
        stored.setTotalLength(PACKAGE.length);
        stored.setCurrentLength(1000);
        records.insert(stored);
        Files.write(new File(folder.getRoot(), "SmartSpeaker.apk.temp").toPath(),
            java.util.Arrays.copyOf(PACKAGE, 1000));
        DownloadData data = newData();
        data.setTotalLength(PACKAGE.length);
        Events events = new Events();
        new DownloadRunnable(manager, events, data).run();
        events.await();

        Request last = requests.get(requests.size() - 1);
        assertEquals("bytes=1000-", last.header("range"));
        // the bytes kept from before and the rest make the whole package
        assertTrue(java.util.Arrays.equals(PACKAGE,
            Files.readAllBytes(new File(folder.getRoot(), "SmartSpeaker.apk").toPath())));
    }

    @Test
    public void serverThatIgnoresTheRangeGetsThePackageWrittenFromItsStart() throws Exception {
        DownloadData stored = newData();
        stored.setTotalLength(PACKAGE.length);
        stored.setCurrentLength(1000);
        records.insert(stored);
        Files.write(new File(folder.getRoot(), "SmartSpeaker.apk.temp").toPath(), new byte[1000]);
        // the server answers the range request with 200 and the whole package
        ignoreRange = true;
        DownloadData data = newData();
        data.setTotalLength(PACKAGE.length);
        Events events = new Events();
        new DownloadRunnable(manager, events, data).run();
        events.await();

        assertTrue(java.util.Arrays.equals(PACKAGE,
            Files.readAllBytes(new File(folder.getRoot(), "SmartSpeaker.apk").toPath())));
    }

    @Test
    public void failedAnswerEndsTheDownloadWithAnErrorAndDropsTheRecord() throws Exception {
        answerCode = 404;
        DownloadData data = newData();
        data.setTotalLength(PACKAGE.length);
        Events events = new Events();
        new DownloadRunnable(manager, events, data).run();
        events.await();

        assertEquals("start success error:unknown error", events.text());
        assertEquals(5, data.getStatus());
        assertTrue(records.byUrl.isEmpty());
        assertFalse(new File(folder.getRoot(), "SmartSpeaker.apk").exists());
    }

    @Test
    public void recordOfAnotherPackageOfTheSameSizeIsNotResumed() throws Exception {
        // a stored record of another package, as large, 1000 bytes in, with its temp file
        DownloadData other = newData();
        other.setUrl("https://download.example/app/Plugin.apk");
        other.setName("Plugin.apk");
        other.setTotalLength(PACKAGE.length);
        other.setCurrentLength(1000);
        records.insert(other);
        Files.write(new File(folder.getRoot(), "Plugin.apk.temp").toPath(), new byte[1000]);
        DownloadData data = newData();
        data.setTotalLength(PACKAGE.length);
        Events events = new Events();
        new DownloadRunnable(manager, events, data).run();
        events.await();

        // the package is fetched whole into its own file
        assertEquals("bytes=0-", requests.get(requests.size() - 1).header("range"));
        assertTrue(java.util.Arrays.equals(PACKAGE,
            Files.readAllBytes(new File(folder.getRoot(), "SmartSpeaker.apk").toPath())));
    }

    @Test
    public void downloadFromAServerThatSendsNoLengthEndsWithAnError() throws Exception {
        sendLength = false;
        Events events = new Events();
        new DownloadRunnable(manager, events, newData()).run();
        events.await();

        assertEquals("start success error:unknown length", events.text());
        assertFalse(new File(folder.getRoot(), "SmartSpeaker.apk").exists());
        // the task no longer counts as running, so a later start is not swallowed
        assertTrue(manager.downloadDataMap.isEmpty());
    }

    @Test
    public void downloadRecordsAreKeptInTheApkDownloadInfoTable() {
        // the app database, opened as the application opens it
        Context app = RuntimeEnvironment.getApplication();
        DbManager.getInstance().daoSession = new DaoMaster(new StableOpenHelper(app, "data.db").getWritableDb())
            .newSession();
        GsonConverter converter = new GsonConverter();
        DownloadData data = newData();
        data.setTotalLength(4096);
        data.setCurrentLength(1024);
        converter.insert(data);
        assertEquals(URL, converter.queryByLength(4096).getUrl());
        assertEquals(1024, converter.queryByLength(4096).getCurrentLength());

        // an update rewrites the one record of the url
        data.setCurrentLength(2048);
        converter.update(data);
        assertEquals(1, DbApkDownloadInfo.getInstance().queryList(URL).size());
        assertEquals(2048, converter.queryByLength(4096).getCurrentLength());

        converter.delete(URL);
        assertNull(converter.queryByLength(4096));
    }

    @Test
    public void downloadedFilePassesTheHashCheckOnlyWithItsOwnHash() throws Exception {
        SecurityConfigReader.InstanceHolder.getInstance().contextRef =
            new WeakReference<>(RuntimeEnvironment.getApplication());
        File apk = folder.newFile("SmartSpeaker.apk");
        Files.write(apk.toPath(), PACKAGE);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(PACKAGE)) {
            hex.append(String.format("%02x", b));
        }
        assertTrue(FileHashVerifier.verifyFileHash(apk, hex.toString()));
        // one changed byte, or the hash in capitals, fails
        assertFalse(FileHashVerifier.verifyFileHash(apk, hex.toString().toUpperCase(java.util.Locale.ROOT)));
        byte[] changed = PACKAGE.clone();
        changed[7] ^= 1;
        Files.write(apk.toPath(), changed);
        assertFalse(FileHashVerifier.verifyFileHash(apk, hex.toString()));
    }

    @Test
    public void onlyWebAddressesAreDownloaded() {
        assertTrue(DownloadManager.isValidUrl(URL));
        assertFalse(DownloadManager.isValidUrl("ftp://download.example/a.apk"));
        assertFalse(DownloadManager.isValidUrl(""));
    }

    /** The listener's calls in order, until the download ends. */
    private static final class Events implements DownloadListener {
        private final List<String> calls = new ArrayList<>();

        private final CountDownLatch done = new CountDownLatch(1);

        @Override
        public synchronized void onStart() {
            calls.add("start");
        }

        @Override
        public synchronized void onProgress(float progress) {
            calls.add("progress:" + progress);
        }

        @Override
        public synchronized void onError(String error) {
            calls.add("error:" + error);
            done.countDown();
        }

        @Override
        public synchronized void onFinish() {
            calls.add("finish");
            done.countDown();
        }

        @Override
        public synchronized void onSuccess(DownloadData downloadData) {
            calls.add("success");
        }

        @Override
        public synchronized void onCancel() {
            calls.add("cancel");
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }

        synchronized String text() {
            return String.join(" ", calls);
        }
    }

    /** Download records kept in memory, as the database converter keeps them in its table. */
    private static final class RecordStore implements Converter {
        final Map<String, DownloadData> byUrl = new HashMap<>();

        @Override
        public synchronized void insert(DownloadData data) {
            byUrl.put(data.getUrl(), data);
        }

        @Override
        public synchronized void update(DownloadData data) {
            byUrl.put(data.getUrl(), data);
        }

        @Override
        public synchronized void delete(String url) {
            byUrl.remove(url);
        }

        @Override
        public synchronized DownloadData queryByLength(long totalLength) {
            for (DownloadData data : byUrl.values()) {
                if (data.getTotalLength() == totalLength) {
                    return data;
                }
            }
            return null;
        }
    }
}
