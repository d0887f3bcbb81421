package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with AppUpgradeInfoDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class AppUpgradeInfo {
    private long id;

    private String key;

    private String value;

    public AppUpgradeInfo() {
    }

    public AppUpgradeInfo(long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
