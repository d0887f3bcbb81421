package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with DeviceInfoDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class DeviceInfo {
    private long id;

    private String devId;

    private String key;

    private String value;

    private String type;

    private boolean safe;

    /**
     * The session that loaded this entity, handed in by DeviceInfoDao.attachEntity.
     */
    private transient DaoSession daoSession;

    /**
     * The device with this entity's devId, joined in by DeviceInfoDao's deep load.
     */
    private Device device;

    public DeviceInfo() {
    }

    public DeviceInfo(long id, String devId, String key, String value, String type, boolean safe) {
        this.id = id;
        this.devId = devId;
        this.key = key;
        this.value = value;
        this.type = type;
        this.safe = safe;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
