/*
 * Holds one boxed message-service value for a registration profile, set and read through a plain
 * accessor pair.
 */
package com.huawei.caas.voipmgr.common;

public class RcsProfileConfigEntity {

    /**
     * Boxed, so null means unset and is printed as null by toString.
     */
    private Long supportMessageService;

    public Long getSupportMessageService() {
        return supportMessageService;
    }

    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    /**
     * Prints the raw value, and the label text starts with ", " right after the opening brace.
     */
    @Override
    public String toString() {
        return "RcsProfileConfigEntity{" + ", supportMessageService = " + supportMessageService + '}';
    }
}
