package app.core;

import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;

import java.util.UUID;

/**
 * Holds the signed-in account's uid and this phone's uuid. The uid set at sign-in is kept in
 * DbConfig ("uid"), so a later start finds the stored one until the next sign-in replaces it.
 * The uuid identifies this installation (phoneId): made once and kept in DbConfig ("uuid").
 */
public final class UidManager {
    private static final String KEY_UID = "uid";

    private static final String KEY_UUID = "uuid";

    private static final UidManager INSTANCE = new UidManager();

    /**
     * This installation's id, read or made on first use of the manager.
     */
    public final String uuid;

    private String uid;

    private UidManager() {
        Object stored = DbConfig.get(KEY_UUID);
        String id = stored instanceof String ? (String) stored : null;
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            DbConfig.set(KEY_UUID, id);
        }
        uuid = id;
    }

    public static UidManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getUid() {
        if (TextUtils.isEmpty(uid)) {
            Object stored = DbConfig.get(KEY_UID);
            uid = stored instanceof String ? (String) stored : null;
        }
        return uid;
    }

    public synchronized void setUid(String uid) {
        this.uid = uid;
        if (TextUtils.isEmpty(uid)) {
            DbConfig.remove(KEY_UID);
        } else {
            DbConfig.set(KEY_UID, uid);
        }
    }
}
