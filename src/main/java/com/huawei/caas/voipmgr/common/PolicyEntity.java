/*
 * Holds a VoIP policy: a vibration flag and a call protection string. Other entities serialize it
 * to JSON or print it through toString.
 */
package com.huawei.caas.voipmgr.common;

/**
 * VoIP phone staff's policy info entity
 *
 */
public class PolicyEntity {
    /**
     * A primitive boolean, so it reads false until set, and a policy with the field absent also
     * reads false.
     */
    private boolean sameVibration;

    private String callProtection;

    public boolean isSameVibration() {
        return sameVibration;
    }

    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    public String getCallProtection() {
        return callProtection;
    }

    public void setCallProtection(String callProtection) {
        this.callProtection = callProtection;
    }

    @Override
    public String toString() {
        // callProtection is appended as it is, and a null value prints as "null".
        return new StringBuilder().append("PolicyEntity{")
                .append("sameVibration = ").append(sameVibration)
                .append(", callProtection = ").append(callProtection)
                .append('}')
                .toString();
    }
}
