/*
 * Binds Java to a native P2P module: initial has UspSys load the usphip2p library and then runs
 * the native init, deactivate runs the native destroy, and setCallback/unsetCallback register or
 * drop a UspSysCb for an event code under the JPID_HIP2P protocol id. The int constants are codes
 * shared with the native side: notification types at 0xFF00–0xFF02, and information element tags
 * grouped by high byte (0x01xx for error reports, 0x02xx for traversal results and 0x03xx for
 * statistics). Each wrapper returns the native or UspSys result unchanged, so callers must check
 * it themselves.
 */
package com.huawei.usp;

//功能说明：P2P相关接口
public class UspHip2p {

    /**
     * Both are implemented natively; objAlloc's int result has the same type that objFree takes as
     * objHandle, and this class holds no fields that track allocated objects.
     */
    public static native int objAlloc(int objId, int objItfTier);
    public static native void objFree(int objHandle);

    /**
     * Private, so this class reaches it only through initial, after the library load has been
     * requested.
     */
    private static native int init();

    /**
     * Private; reached only through deactivate.
     */
    private static native int destroy();

    /* P2P IE Def */
    public static final int JEN_UHIP2P_ERR_RPT_IE_FAIL_REASON = 0x0100;
    public static final int JEN_UHIP2P_ERR_RPT_IE_DESCPTION = 0x0101;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TIME_COST = 0x0102;
    public static final int JEN_UHIP2P_ERR_RPT_IE_NETWORK_CONSUME = 0x0103;
    public static final int JEN_UHIP2P_ERR_RPT_IE_ALGO = 0x0104;
    public static final int JEN_UHIP2P_ERR_RPT_IE_LOCAL_NAT_TYPE = 0x0105;
    public static final int JEN_UHIP2P_ERR_RPT_IE_REMOTE_NAT_TYPE = 0x0106;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TRACE_ID = 0x0107;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TRANSFER_DATE = 0x0108;

    /**
     * Notification type codes start at 0xFF00, above every IE tag in this class, so the two ranges
     * do not collide.
     */
    public static final int JEN_UHIP2P_NTY_NTPP_STATS = 0xFF02;
    public static final int JEN_UHIP2P_NTY_TRAVERSAL_RST = 0xFF01;
    public static final int JEN_UHIP2P_NTY_ERR = 0xFF00;

    public static final int JEN_UHIP2P_STATS_NTPP_IE_BIGDATA = 0x0300;

    /**
     * Base tag for traversal result IEs; each later tag is the base plus an offset, e.g. NET_OPERA
     * = 0x0200 + 0x01 = 0x0201, up to ROOM_ID at 0x0225.
     */
    public static final int JEN_UHIP2P_TRVS_RST_IE_RST = 0x0200;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NET_OPERA = JEN_UHIP2P_TRVS_RST_IE_RST+0x01;
    public static final int JEN_UHIP2P_TRVS_RST_IE_WLAN_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x02;
    /**
     * Declaration order does not follow value order: SUPT_IPV6 is 0x0205, while SUPT_UPNP and
     * DATA_TYPE below are 0x0204 and 0x0203; the same holds in the DST_ and time-cost groups.
     */
    public static final int JEN_UHIP2P_TRVS_RST_IE_SUPT_IPV6 = JEN_UHIP2P_TRVS_RST_IE_RST+0x05;
    public static final int JEN_UHIP2P_TRVS_RST_IE_SUPT_UPNP = JEN_UHIP2P_TRVS_RST_IE_RST+0x04;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DATA_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x03;

    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_NETWORK_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x06;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_NETWORK_OPERA = JEN_UHIP2P_TRVS_RST_IE_RST+0x07;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_WLAN_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x08;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_SUPT_UPNP = JEN_UHIP2P_TRVS_RST_IE_RST+0x0A;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_SUPT_IPV6 = JEN_UHIP2P_TRVS_RST_IE_RST+0x0B;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_DATA_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x09;

    public static final int JEN_UHIP2P_TRVS_RST_IE_FLOW_CTL = JEN_UHIP2P_TRVS_RST_IE_RST+0x0C;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ROUTE = JEN_UHIP2P_TRVS_RST_IE_RST+0x0D;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TTL = JEN_UHIP2P_TRVS_RST_IE_RST+0x0E;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DELAY_TIME = JEN_UHIP2P_TRVS_RST_IE_RST+0x0F;

    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x11;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRS_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x10;
    public static final int JEN_UHIP2P_TRVS_RST_IE_HAND_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x12;
    public static final int JEN_UHIP2P_TRVS_RST_IE_P2P_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x14;
    public static final int JEN_UHIP2P_TRVS_RST_IE_BIND_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x13;

    public static final int JEN_UHIP2P_TRVS_RST_IE_ALL_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x15;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_IP = JEN_UHIP2P_TRVS_RST_IE_RST+0x16;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TUNNEL_PRIO = JEN_UHIP2P_TRVS_RST_IE_RST+0x17;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NET_SPEED = JEN_UHIP2P_TRVS_RST_IE_RST+0x18;
    public static final int JEN_UHIP2P_TRVS_RST_IE_IN_WHITELIST = JEN_UHIP2P_TRVS_RST_IE_RST+0x19;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TTL_MODIFIED = JEN_UHIP2P_TRVS_RST_IE_RST+0x1A;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_IP_CHANGED = JEN_UHIP2P_TRVS_RST_IE_RST+0x1B;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NETWORK_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x1C;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_TYPE = JEN_UHIP2P_TRVS_RST_IE_RST+0x1D;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ALGO = JEN_UHIP2P_TRVS_RST_IE_RST+0x1E;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REMOTE_NAT_TYPE  = JEN_UHIP2P_TRVS_RST_IE_RST+0x20;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRANS_DATE  = JEN_UHIP2P_TRVS_RST_IE_RST+0x1F;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TIME_COST = JEN_UHIP2P_TRVS_RST_IE_RST+0x21;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRACE_ID = JEN_UHIP2P_TRVS_RST_IE_RST+0x22;
    public static final int JEN_UHIP2P_TRVS_RST_IE_PKT_STATISTICS = JEN_UHIP2P_TRVS_RST_IE_RST+0x23;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REPORT_FLAG = JEN_UHIP2P_TRVS_RST_IE_RST+0x24;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ROOM_ID = JEN_UHIP2P_TRVS_RST_IE_RST+0x25;

    /**
     * Requests the library load before calling init, because a native method cannot be bound until
     * a library providing it is present; init's return code is passed back as is.
     */
    public static int initial(){
        int iret;

        UspSys.loadLibrary("usphip2p");

        iret = init();

        return iret;
    }

    public static int deactivate(){
        return destroy();
    }

    /**
     * Forwards evt and evtCb to UspSys keyed by JPID_HIP2P; unsetCallback below passes the same
     * protocol id together with evt.
     */
    public static int setCallback(int evt, UspSysCb evtCb){
        return UspSys.registerCallBack(UspPid.JPID_HIP2P, evt, evtCb);
    }

    public static int unsetCallback(int evt){
        return UspSys.unregisterCallBack(UspPid.JPID_HIP2P, evt);
    }
}
