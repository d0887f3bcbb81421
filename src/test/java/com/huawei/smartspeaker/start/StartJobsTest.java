package com.huawei.smartspeaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.DbConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.core.AesUtil;
import app.core.CommonUtil;
import app.core.ConfigManager;
import app.core.UidManager;

/**
 * The app's own start (MainApplication: log and database), and the DB, DeviceIds and Grs modules
 * called as JavaScript calls them through the host's packages, under the app's own MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Each test is a fresh process: BaseApplication keeps the first context it was given. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
                RuntimeEnvironment.getApplication().getApplicationContext());
    }

    private String call(String method, String args) {
        out.reset();
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        JsBridge.call(host, method, args, new PrintStream(out, true));
        // the app's own events (e.g. the call state) may come to JavaScript meanwhile: only the answer counts here
        return out.toString().replaceAll("(?m)^  event .*\n", "");
    }

    /** The application's start opened the database through StableOpenHelper and DaoMaster. */
    @Test
    public void startOpensTheDatabase() {
        assertTrue(DbManager.getInstance().daoSession != null);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("data.db").exists());
    }

    /** A stored agreement record that is not JSON does not stop the application's start. */
    @Test
    public void startSurvivesAnAgreementRecordThatIsNotJson() {
        DbConfig.set("agreeRecord", "not json");
        try {
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            DbConfig.remove("agreeRecord");
        }
    }

    /** Config values go into the database and come back; remove answers the old value. */
    @Test
    public void dbConfigValues() {
        call("DB.set", "[\"homeName\", \"Living room\", false]");
        assertEquals("  resolve: \"Living room\"\n", call("DB.get", "[\"homeName\"]"));
        // read back from the table itself, not the cache
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(DbConfig.class, "CACHE_MAP").clear();
        assertEquals("Living room", DbConfig.get("homeName"));

        assertEquals("  resolve: \"Living room\"\n", call("DB.remove", "[\"homeName\"]"));
        assertEquals("  reject: get fail dbConfig\n", call("DB.get", "[\"homeName\"]"));
        assertTrue(call("DB.get", "[\"\"]").startsWith("  reject: "));
    }

    /** Model records are stored in their table, read back alone and in the list, filtered and removed. */
    @Test
    public void dbModelRecords() {
        call("DB.setModel", "[\"skill\", \"s1\", {\"name\": \"Alarm\", \"category\": \"tools\", \"isvisible\": 1}]");
        call("DB.setModel", "[\"skill\", \"s2\", {\"name\": \"Radio\", \"category\": \"media\", \"isvisible\": 0}]");
        String s1 = "{\"skillId\":\"s1\",\"name\":\"Alarm\",\"category\":\"tools\",\"isvisible\":1,\"skillenable\":0}";
        String s2 = "{\"skillId\":\"s2\",\"name\":\"Radio\",\"category\":\"media\",\"isvisible\":0,\"skillenable\":0}";
        assertEquals("  resolve: " + s1 + "\n", call("DB.getModel", "[\"skill\", \"s1\"]"));
        assertEquals("  resolve: [" + s1 + "," + s2 + "]\n", call("DB.getAll", "[\"skill\"]"));
        assertEquals("  resolve: " + s1 + "\n", call("DB.rmModel", "[\"skill\", \"s1\"]"));
        assertEquals("  resolve: [" + s2 + "]\n", call("DB.getAll", "[\"skill\"]"));

        call("DB.setModel", "[\"musicColumn\", \"c1\", {\"columnType\": \"radio\", \"title\": \"News\"}]");
        call("DB.setModel", "[\"musicColumn\", \"c2\", {\"columnType\": \"song\", \"title\": \"Hits\"}]");
        String filtered = call("DB.getFilter", "[\"musicColumn\", \"COLUMN_TYPE = 'radio'\"]");
        assertTrue(filtered, filtered.contains("\"title\":\"News\"") && !filtered.contains("Hits"));
        assertTrue(call("DB.getFilter", "[\"musicColumn\", \"COLUMN_TYPE = 'none'\"]").startsWith("  reject: "));
    }

    /** Every DB call that takes a promise settles it, for a table that call does not serve too. */
    @Test
    public void dbSettlesEveryPromise() {
        call("DB.setModel", "[\"skill\", \"s1\", {\"name\": \"Alarm\"}]");
        assertEquals("  resolve: null\n", call("DB.clear", "[\"skill\"]"));
        assertEquals("  resolve: []\n", call("DB.getAll", "[\"skill\"]"));
        assertTrue(call("DB.clear", "[\"nothing\"]").startsWith("  reject: "));
        assertTrue(call("DB.getModel", "[\"musicColumn\", \"c1\"]").startsWith("  reject: "));
        assertTrue(call("DB.getAll", "[\"musicColumn\"]").startsWith("  reject: "));
        assertTrue(call("DB.rmModel", "[\"nothing\", \"c1\"]").startsWith("  reject: "));
        assertTrue(call("DB.getFilter", "[\"skill\", \"NAME = 'Alarm'\"]").startsWith("  reject: "));
    }

    /** What clearing deleted is gone, also from the config and device caches. */
    @Test
    public void dbClearForgetsCachedValues() {
        // a signed-in account: device ids are encrypted with the key derived from it
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", new byte[32]);
        call("DB.set", "[\"homeName\", \"Living room\", false]");
        call("DB.setModel", "[\"device\", \"dev-1\", {\"homeId\": \"home-1\", \"prodId\": \"P01\"}]");
        assertEquals("  resolve: \"Living room\"\n", call("DB.get", "[\"homeName\"]"));
        assertTrue(call("DB.getModel", "[\"device\", \"dev-1\"]").contains("\"prodId\":\"P01\""));

        call("DB.deleteAll", "[]");
        assertEquals("  reject: get fail dbConfig\n", call("DB.get", "[\"homeName\"]"));
        assertEquals("  resolve: null\n", call("DB.getModel", "[\"device\", \"dev-1\"]"));
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", null);
    }

    /** A model record updated with some of its fields keeps the encrypted fields it was not given. */
    @Test
    public void dbModelUpdateKeepsEncryptedFields() {
        // a signed-in account: names and numbers are encrypted with the key derived from it
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", new byte[32]);
        call("DB.setModel", "[\"FAMILY-CONTACT\", \"c1\", {\"NICK_NAME\": \"Mum\"}]");
        call("DB.setModel", "[\"FAMILY-CONTACT\", \"c1\", {\"REMARK\": \"home\"}]");
        String contact = call("DB.getModel", "[\"FAMILY-CONTACT\", \"c1\"]");
        assertTrue(contact, contact.contains("\"nickName\":\"Mum\"") && contact.contains("\"remark\":\"home\""));

        call("DB.setModel", "[\"FAMILY-PHONEBOOK\", \"p1\", {\"callNumber\": \"13900000002\"}]");
        call("DB.setModel", "[\"FAMILY-PHONEBOOK\", \"p1\", {\"remark\": \"Dad\"}]");
        String phoneBook = call("DB.getModel", "[\"FAMILY-PHONEBOOK\", \"p1\"]");
        assertTrue(phoneBook, phoneBook.contains("\"callNumber\":\"13900000002\""));

        call("DB.setModel", "[\"FAMILY-CALLLOG\", \"l1\", {\"PEER_CALL_NUMBER\": \"13800000001\"}]");
        call("DB.setModel", "[\"FAMILY-CALLLOG\", \"l1\", {\"CALL_STATE\": \"1\"}]");
        String callLog = call("DB.getModel", "[\"FAMILY-CALLLOG\", \"l1\"]");
        assertTrue(callLog, callLog.contains("\"peerCallNumber\":\"13800000001\""));
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", null);
    }

    /** "id" is no stored key: it answers the signed-in uid, which UidManager keeps in the database. */
    @Test
    public void dbIdIsTheUid() {
        UidManager.getInstance().setUid("10086");
        assertEquals("  resolve: \"10086\"\n", call("DB.get", "[\"id\"]"));
        assertEquals("10086", DbConfig.get("uid"));
    }

    /** DeviceIds answers the installation uuid, and rejects a missing uid. */
    @Test
    public void deviceIds() throws Exception {
        String uuid = UidManager.getInstance().uuid;
        assertTrue(uuid, uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("  resolve: " + JSONObject.quote(uuid) + "\n", call("DeviceIds.getUuid", "[]"));
        UidManager.getInstance().setUid(null);
        assertTrue(call("DeviceIds.getUid", "[]").startsWith("  reject: "));
        assertNull(DbConfig.get("uid"));
    }

    /** grsInitDomains runs DomainsConfigManager with the module's callback; without a domains file the
     * domain map stays as it was. */
    @Test
    public void grsInitDomainsKeepsDomainsWithoutConfig() {
        ConfigManager.getInstance().domainMap.put("DOMAIN_TEST", "https://host.invalid");
        assertEquals("", call("GrsModule.grsInitDomains", "[]"));
        assertEquals("https://host.invalid", ConfigManager.getInstance().getDomain("DOMAIN_TEST"));
    }

    /** Common code: masking keeps values out of logs unless the debug switch is on. */
    @Test
    public void maskingFollowsTheDebugSwitch() {
        assertEquals("abc****hij", CommonUtil.maskTail("abcdefghij"));
        assertEquals("******789", CommonUtil.maskSensitive("123456789"));
        assertEquals("*", CommonUtil.maskUrl("no-slash"));
        com.huawei.hilink.common.log.LogUtil.setDebugStatus(true);
        try {
            assertEquals("abcdefghij", CommonUtil.maskTail("abcdefghij"));
        } finally {
            com.huawei.hilink.common.log.LogUtil.setDebugStatus(false);
        }
    }

    /** Common code: the TMS agreement record counts only when every entry is agreed. */
    @Test
    public void tmsAgreement() {
        assertTrue(CommonUtil.isTmsProtocolAgreed("[{\"agrType\":2,\"isAgree\":true},{\"agrType\":10,\"isAgree\":true}]"));
        assertFalse(CommonUtil.isTmsProtocolAgreed("[{\"agrType\":2,\"isAgree\":true},{\"agrType\":10,\"isAgree\":false}]"));
        assertFalse(CommonUtil.isTmsProtocolAgreed("[]"));
        assertFalse(CommonUtil.isTmsProtocolAgreed("not json"));
    }
}
