/*
 * Holds a serial number, a multicast IP string and an int array for one multicast task, copying
 * the array on every set and get so callers never share the stored array.
 */
package com.huawei.hilink.networkconfig.common;

import java.util.Arrays;

public class MulticastTaskInfo {
    private String sn;

    private String multicastIp;

    /**
     * Stays null until setIpDate is first called.
     */
    private int[] mIpDate;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMulticastIp() {
        return multicastIp;
    }

    public void setMulticastIp(String multicastIp) {
        this.multicastIp = multicastIp;
    }

    /**
     * Returns an empty array, not null, if nothing was ever set.
     */
    public int[] getIpDate() {
        if (mIpDate != null) {
            return Arrays.copyOf(mIpDate, mIpDate.length);
        } else {
            return new int[0];
        }
    }

    /**
     * A null argument is stored as an empty array.
     */
    public void setIpDate(int[] ipDate) {
        if (ipDate != null) {
            this.mIpDate = Arrays.copyOf(ipDate, ipDate.length);
        } else {
            this.mIpDate = new int[0];
        }
    }
}
