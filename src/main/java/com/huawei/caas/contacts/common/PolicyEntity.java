/*
 * Holds one policy flag saying whether all contacts share the same vibration; it reads as false
 * when never set.
 */
package com.huawei.caas.contacts.common;

/**
 * policy Entity
 */

public class PolicyEntity {
    /**
     * all contacts same vibration
     */
    private boolean sameVibration;

    public boolean getSameVibration() {
        return this.sameVibration;
    }

    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    @Override
    public String toString() {
        // The flag is printed directly as true or false, without the formatter.
        return "PolicyEntity{"
                + "sameVibration = " + sameVibration
                + '}';
    }
}
