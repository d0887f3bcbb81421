package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyRemoteEntity;
import com.huawei.hilink.database.table.FamilyRemoteEntityDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Database storage API of the remote entity of the whole home telephone number
 */
public class DbFamilyRemoteEntity {

    private static final String TAG = "DbRemoteEntity";

    private static final int LIST_SIZE = 20;

    private static final int FLAGS_NONE = 0;

    private static FamilyRemoteEntityDao sFamilyRemoteEntityDao = getDao();

    private DbFamilyRemoteEntity() {

    }

    /**
     * Obtain the access handle of the family remote entity table.
     * @return {@link com.huawei.hilink.database.table.FamilyRemoteEntityDao}, or null if there is no session
     */
    private static FamilyRemoteEntityDao getDao() {
        if (DbManager.getInstance().getDaoSession() == null) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyRemoteEntityDao();
    }

    private static void exchange(JSONObject jsonObject, FamilyRemoteEntity remoteEntity) {
        try {
            if (jsonObject.has(FamilyRemoteEntityDao.Properties.PhoneNumber.name)) {
                remoteEntity.setPhoneNumber(AesCryptUtils.aesEncrypt(jsonObject.getString(
                    FamilyRemoteEntityDao.Properties.PhoneNumber.name)));
            }
            if (jsonObject.has(FamilyRemoteEntityDao.Properties.DeviceTypeSupports.name)) {
                remoteEntity.setDeviceTypeSupports(jsonObject.getString(
                        FamilyRemoteEntityDao.Properties.DeviceTypeSupports.name));
            }
            if (jsonObject.has(FamilyRemoteEntityDao.Properties.LastUpdateTime.name)) {
                remoteEntity.setLastUpdateTime(jsonObject.getLong(
                        FamilyRemoteEntityDao.Properties.LastUpdateTime.name));
            }
            if (jsonObject.has(FamilyRemoteEntityDao.Properties.LastRefreshTime.name)) {
                remoteEntity.setLastRefreshTime(jsonObject.getLong(
                        FamilyRemoteEntityDao.Properties.LastRefreshTime.name));
            }
        } catch (JSONException ex) {
            LogUtil.e(TAG, "error exchange");
        }
    }

    /**
     * Set the telephone number of the whole home remote entity into the database.
     * If the remote entity corresponding to id exists, update the remote entity. Otherwise,
     * add the remote entity to the database.
     *
     * @param id         telephone number
     * @param jsonObject remote entity expressed in Json
     */
    public static void set(final String id, final JSONObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty(id) || sFamilyRemoteEntityDao == null) {
            return;
        }
        FamilyRemoteEntity remoteEntity = queryByNumber(id);

        if (remoteEntity == null) {
            remoteEntity = new FamilyRemoteEntity();
            remoteEntity.setPhoneNumber(AesCryptUtils.aesEncrypt(id));
            exchange(jsonObject, remoteEntity);
            sFamilyRemoteEntityDao.insert(remoteEntity);
        } else {
            remoteEntity.setPhoneNumber(AesCryptUtils.aesEncrypt(id));
            exchange(jsonObject, remoteEntity);
            remoteEntity.setId(remoteEntity.getId());
            sFamilyRemoteEntityDao.update(remoteEntity);
        }
    }

    /**
     * Delete the whole home entity that corresponds to id from the database.
     *
     * @param id remote entity to be deleted
     */
    public static void remove(long id) {
        if (sFamilyRemoteEntityDao == null) {
            return;
        }
        sFamilyRemoteEntityDao.deleteByKey(id);
    }

    /**
     * Delete all remote entity records from DB.
     */
    public static void clear() {
        if (sFamilyRemoteEntityDao == null) {
            return;
        }
        sFamilyRemoteEntityDao.deleteAll();
    }

    /**
     * Query the remote entities of the whole home based on the entity ID.
     *
     * @param id remote entity ID
     * @return {@link com.huawei.hilink.database.table.FamilyRemoteEntity} if the remote entities of
     * the whole home exist. Otherwise, null.
     */
    public static FamilyRemoteEntity query(long id) {
        if (sFamilyRemoteEntityDao == null) {
            return null;
        }
        FamilyRemoteEntity remoteEntity = sFamilyRemoteEntityDao.queryBuilder()
                .where(FamilyRemoteEntityDao.Properties.Id.eq(id)).unique();
        if (remoteEntity != null) {
            return copyFromDb(remoteEntity);
        }
        return null;
    }

    /**
     * Query all remote entities of the whole home.
     * @return list of decrypted copies of the stored remote entities
     */
    public static List<FamilyRemoteEntity> query() {
        if (sFamilyRemoteEntityDao == null) {
            return Collections.emptyList();
        }
        List<FamilyRemoteEntity> entityList = sFamilyRemoteEntityDao.queryBuilder().list();
        List<FamilyRemoteEntity> resultList = new ArrayList<>(LIST_SIZE);
        if (entityList == null || entityList.isEmpty()) {
            return resultList;
        }
        for (FamilyRemoteEntity entity : entityList) {
            if (entity != null) {
                resultList.add(copyFromDb(entity));
            }
        }
        entityList.clear();
        return resultList;
    }

    /**
     * Query the remote entity information of the whole home based on the telephone number.
     *
     * @param phoneNumber telephone number
     * @return {@link FamilyRemoteEntity} corresponding to the telephone number
     */
    public static FamilyRemoteEntity queryByNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || sFamilyRemoteEntityDao == null) {
            return null;
        }
        FamilyRemoteEntity remoteEntity = null;
        List<FamilyRemoteEntity> entityList = sFamilyRemoteEntityDao.queryBuilder().list();
        if (entityList != null && !entityList.isEmpty()) {
            for (FamilyRemoteEntity entity : entityList) {
                if (entity != null
                        && TextUtils.equals(AesCryptUtils.aesDecrypt(entity.getPhoneNumber()),
                        phoneNumber)) {
                    remoteEntity = copyFromDb(entity);
                    break;
                }
            }
            entityList.clear();
        }
        return remoteEntity;
    }

    /**
     * Return the unread remote entity information of the whole home.
     *
     * @return list of {@link com.huawei.hilink.database.table.FamilyRemoteEntity}
     */
    public static List<FamilyRemoteEntity> getUnreadFamilyRemoteEntities() {
        if (sFamilyRemoteEntityDao == null) {
            return Collections.emptyList();
        }
        List<FamilyRemoteEntity> remoteEntityList = sFamilyRemoteEntityDao.queryBuilder()
                .where(FamilyRemoteEntityDao.Properties.Flags.eq(FLAGS_NONE)).list();
        List<FamilyRemoteEntity> resultList = new ArrayList<>(LIST_SIZE);
        if (remoteEntityList == null || remoteEntityList.isEmpty()) {
            return resultList;
        }
        for (FamilyRemoteEntity remoteEntity : remoteEntityList) {
            if (remoteEntity != null) {
                resultList.add(copyFromDb(remoteEntity));
            }
        }
        remoteEntityList.clear();
        return resultList;
    }

    /**
     * Update the field flags of all unread remote entities.
     *
     * @param belsIsRead flag value to set on each unread remote entity
     */
    public static void markRemoteEntityRead(int belsIsRead) {
        if (sFamilyRemoteEntityDao == null) {
            return;
        }
        List<FamilyRemoteEntity> deviceEntityList = sFamilyRemoteEntityDao.queryBuilder()
                .where(FamilyRemoteEntityDao.Properties.Flags.eq(FLAGS_NONE))
                .list();
        if (deviceEntityList == null || deviceEntityList.isEmpty()) {
            return;
        }
        for (FamilyRemoteEntity deviceEntity : deviceEntityList) {
            if (deviceEntity != null) {
                if (deviceEntity.getFlags() != belsIsRead) {
                    deviceEntity.setFlags(belsIsRead);
                    sFamilyRemoteEntityDao.update(deviceEntity);
                }
            }
        }
        deviceEntityList.clear();
    }

    /**
     * Copy a stored family remote entity, decrypting its telephone number.
     * @param familyRemoteEntity stored information about the entire family remote entity
     * @return copy with the decrypted telephone number
     */
    private static FamilyRemoteEntity copyFromDb(FamilyRemoteEntity familyRemoteEntity) {
        FamilyRemoteEntity remoteEntity = new FamilyRemoteEntity();
        remoteEntity.setId(familyRemoteEntity.getId());
        remoteEntity.setPhoneNumber(AesCryptUtils.aesDecrypt(familyRemoteEntity.getPhoneNumber()));
        remoteEntity.setLastUpdateTime(familyRemoteEntity.getLastUpdateTime());
        remoteEntity.setLastRefreshTime(familyRemoteEntity.getLastRefreshTime());
        remoteEntity.setDeviceTypeSupports(familyRemoteEntity.getDeviceTypeSupports());
        remoteEntity.setFlags(familyRemoteEntity.getFlags());
        return remoteEntity;
    }
}
