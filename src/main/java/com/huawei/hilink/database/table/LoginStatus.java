package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with LoginStatusDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class LoginStatus {
    private String key;

    private String value;

    public LoginStatus() {
    }

    public LoginStatus(String key, String value) {
        this.key = key;
        this.value = value;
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
