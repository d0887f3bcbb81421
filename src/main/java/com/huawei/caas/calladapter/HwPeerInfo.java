package com.huawei.caas.calladapter;

import com.huawei.rcs.common.PeerInfo;

/**
 * The other party of a call as the adapter hands it to the app: a copy of the SDK's peer.
 */
public class HwPeerInfo {
    private final String displayName;

    private final String number;

    public HwPeerInfo(PeerInfo peer) {
        this.displayName = peer.getDisplayName();
        this.number = peer.getNumber();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }
}
