package com.huawei.caas.voipmgr.common;

/**
 * Config Set Entity
 *
 */
public class ConfigSetEntity {
    /***
     * Capability query detection cycle
     */
    private int capabilityDiscoveryPeriod;

    /***
     * The frequency of querying the capability of recent contacts
     */
    private int queryPeriodByRecentContacts;

    /**
     * Query the capability frequency of all associated contacts
     */
    private int queryPeriodByContacts;

    /**
     * Whether to expand uploading contact information of the main number and associated number
     */
    private Integer supportUploadAllContacts;

    /**
     * A primitive int, so an absent period reads as 0, not null.
     */
    public int getCapabilityDiscoveryPeriod() {
        return capabilityDiscoveryPeriod;
    }

    public void setCapabilityDiscoveryPeriod(int capabilityDiscoveryPeriod) {
        this.capabilityDiscoveryPeriod = capabilityDiscoveryPeriod;
    }

    public int getQueryPeriodByRecentContacts() {
        return queryPeriodByRecentContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.queryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public int getQueryPeriodByContacts() {
        return queryPeriodByContacts;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.queryPeriodByContacts = queryPeriodByContacts;
    }

    /**
     * get whether all contacts are uploaded
     *
     * @return the configured value, or -1 if not set
     */
    public int getSupportUploadAllContacts() {
        // Boxed so that "never set" differs from 0. A null field is reported as -1, a stored 0 as
        // 0.
        if (supportUploadAllContacts != null) {
            return supportUploadAllContacts;
        }

        return -1;
    }

    /**
     * Takes an int, so once set the field can never go back to null and the -1 default.
     */
    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.supportUploadAllContacts = supportUploadAllContacts;
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints the raw field, so an unset value shows "null" rather than the -1 the getter
        // returns.
        return "ConfigSetEntity{" + "capabilityDiscoveryPeriod = " + capabilityDiscoveryPeriod +
                ", queryPeriodByRecentContacts = " + queryPeriodByRecentContacts + ", queryPeriodByContacts = "
                + queryPeriodByContacts + ", supportUploadAllContacts = " + supportUploadAllContacts + '}';
    }
}
