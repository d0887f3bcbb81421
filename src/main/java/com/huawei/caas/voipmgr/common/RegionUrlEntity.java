/*
 * Holds one region entry: a URL, a region type, a country ISO code and an inventory-user value.
 * Each is set and read through a plain accessor pair with no checks.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RegionUrlEntity {
    /**
     * URL
     */
    private String url;

    /**
     * Region type
     */
    private String regionType;

    /**
     * Country ISO
     */
    private String countryIso;

    /**
     * Inventory user
     */
    private int inventoryUser;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    public String getRegionType() {
        return regionType;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setInventoryUser(int inventoryUser) {
        this.inventoryUser = inventoryUser;
    }

    public int getInventoryUser() {
        return inventoryUser;
    }

    /**
     * Only the URL passes through RemoteIdFormatter.format; the region type, country code and
     * inventory-user value are printed as stored.
     */
    @Override
    public String toString() {
        return "RegionUrlEntity{" + "url = " + RemoteIdFormatter.format(url) + ", regionType = " + regionType
                + ", countryIso = " + countryIso + ", inventoryUser = " + inventoryUser + '}';
    }
}
