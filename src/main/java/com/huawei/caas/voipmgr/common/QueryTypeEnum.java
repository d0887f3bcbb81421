/*
 * Enumerates the four kinds of identifier a query can use, each paired with the fixed key name
 * returned by getName.
 */
package com.huawei.caas.voipmgr.common;

public enum QueryTypeEnum {
    DEVICEID("deviceId"), PHONENUMBER("phoneNumber"), DEVICECOMID("deviceComId"), PHONEHASH("phoneHash");
    /**
     * The key text passed to the constructor, such as "phoneNumber" for PHONENUMBER; it is final
     * and cannot change after the constants are built.
     */
    private final String name;

    QueryTypeEnum(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
