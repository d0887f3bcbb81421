package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * A member of a conference and its state there.
 */
public class ConfParticipant implements Serializable {
    private static final long serialVersionUID = 1L;

    private final PeerInfo peerInfo;

    private final int status;

    public ConfParticipant(String number, int status) {
        this.peerInfo = new PeerInfo(number);
        this.status = status;
    }

    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    public int getStatus() {
        return status;
    }
}
