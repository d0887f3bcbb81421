package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with ConfigDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class Config implements Cloneable {
    private String key;

    private String value;

    private String type;

    private boolean safe;

    public Config() {
    }

    public Config(String key, String value, String type, boolean safe) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.safe = safe;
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

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
