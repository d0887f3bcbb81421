// Stand-in for Huawei Mobile Services (HMS) GRS: com.huawei.hms.framework.network.grs.local.model.CountryCodeBean,
// a country code and where it was read from.
package com.huawei.hms.framework.network.grs.local.model;

public class CountryCodeBean {
    private final String countryCode;

    private final String countrySource;

    public CountryCodeBean(String countryCode, String countrySource) {
        this.countryCode = countryCode;
        this.countrySource = countrySource;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountrySource() {
        return countrySource;
    }
}
