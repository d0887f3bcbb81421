package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a call or call log: display name, number and SIP address.
 */
public class PeerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String displayName;

    private String number;

    private String sipUri;

    public PeerInfo(String number) {
        this("", number, "");
    }

    public PeerInfo(String displayName, String number) {
        this(displayName, number, "");
    }

    public PeerInfo(String displayName, String number, String sipUri) {
        this.displayName = displayName;
        this.number = number;
        this.sipUri = sipUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getSipUri() {
        return sipUri;
    }
}
