/*
 * Holds one row of the family remote table as a plain mutable record. The DAO in the same package
 * reads it through the getters, fills it with the setters, and builds it with the six-argument
 * constructor in column order.
 */
package com.huawei.hilink.database.table;

public class FamilyRemoteEntity {

    /**
     * Null until the row is inserted, after which the DAO sets it from the generated row id; a
     * null id tells the DAO the entity has no key yet.
     */
    private Long id;

    private String phoneNumber;

    private long lastUpdateTime;

    private long lastRefreshTime;

    /**
     * Starts at 0 with the no-argument constructor; the full constructor overwrites it.
     */
    private int flags = 0;

    private String deviceTypeSupports;

    public FamilyRemoteEntity() {
    }

    public FamilyRemoteEntity(Long id, String phoneNumber, long lastUpdateTime, long lastRefreshTime, int flags,
            String deviceTypeSupports) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.lastUpdateTime = lastUpdateTime;
        this.lastRefreshTime = lastRefreshTime;
        this.flags = flags;
        this.deviceTypeSupports = deviceTypeSupports;
    }

    /**
     * Clears only the phone number, leaving id, times and flags intact; if the entity is saved
     * afterwards, the DAO leaves that column unbound so it is stored as NULL.
     */
    public void clearSenseData() {
        phoneNumber = null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastRefreshTime() {
        return this.lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getDeviceTypeSupports() {
        return this.deviceTypeSupports;
    }

    public void setDeviceTypeSupports(String deviceTypeSupports) {
        this.deviceTypeSupports = deviceTypeSupports;
    }

}
