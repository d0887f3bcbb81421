/*
 * Defines the protocol ids that the module wrappers pass as the first argument to
 * UspSys.registerCallBack and unregisterCallBack, e.g. JPID_HIP2P, JPID_HISIGN, JPID_MME and
 * JPID_REST. Every value listed is distinct, so each id selects one module.
 */
package com.huawei.usp;

//功能说明：协议识别层接口
public class UspPid {

    /**
     * Low ids, from 0x05 to 0x0D, not contiguous.
     */
    public static final int JPID_SIP                = 0x05;
    public static final int JPID_HTTP               = 0x06;
    public static final int JPID_STUN               = 0x07;
    public static final int JPID_STG                = 0x08;
    public static final int JPID_REST               = 0x09;
    public static final int JPID_SOCKS5             = 0x0D;
    public static final int JPID_PUSH               = 0x20;

    public static final int JPID_ROOM               = 0x21;
    public static final int JPID_UCALL              = 0x3C;
    public static final int JPID_MME                = 0x3F;   ///< Media.
    /**
     * Values in this group are not sorted: LWDM = 0x4B comes before ONVIF = 0x43, OVFCALL = 0x44
     * comes after OMP = 0x45, and ULOGIN = 0x32 closes the list though it is the smallest value
     * here. A new id must be checked against the whole class, not just its neighbours.
     */
    public static final int JPID_LWDM               = 0x4B;
    public static final int JPID_ONVIF              = 0x43;
    public static final int JPID_OMP                = 0x45;
    public static final int JPID_OVFCALL            = 0x44;
    public static final int JPID_DMA                = 0x46;
    public static final int JPID_UPORTAL            = 0x47;
    public static final int JPID_MWI                = 0x48;
    public static final int JPID_IMBS               = 0x49;
    public static final int JPID_IMB                = 0x4C;
    public static final int JPID_EPIPE              = 0x4E;
    public static final int JPID_MEDIA_RMT          = 0x4F;
    public static final int JPID_MQTT               = 0x52;
    public static final int JPID_BIND               = 0x53;
    public static final int JPID_UMATRIX            = 0x54;
    public static final int JPID_CAMCALL            = 0x55;
    public static final int JPID_OVFRECORD          = 0x56;
    public static final int JPID_S3UP               = 0x58;
    public static final int JPID_OVFIMAGE           = 0x59;
    public static final int JPID_MQTA               = 0x5A;
    public static final int JPID_IODEV              = 0x5D;
    public static final int JPID_ULOGIN             = 0x32; ///< user login.

    /**
     * The Hi group runs upward from 0x96 in steps of one, with 0x9F skipped between HIDEC and
     * HIMPP2P.
     */
    public static final int JPID_HIACT              = 0x96;
    public static final int JPID_HISIGN             = 0x97;
    public static final int JPID_HITUN              = 0x98;
    public static final int JPID_HICALL             = 0x99;
    public static final int JPID_HIRICH             = 0x9A;
    public static final int JPID_HIIMSYNC           = 0x9B;
    public static final int JPID_HIIMSEND           = 0x9C;
    public static final int JPID_HIP2P              = 0x9D;
    public static final int JPID_HIDEC              = 0x9E;
    public static final int JPID_HIMPP2P            = 0xA0;
    public static final int JPID_HISHARE            = 0xA1;
    public static final int JPID_HIMTS              = 0xA2;
    public static final int JPID_HIMSN              = 0xA3;
    public static final int JPID_HISTORY            = 0xA4;
    public static final int JPID_HIRCSSYNC          = 0xA5;
    public static final int JPID_HIRCSSEND          = 0xA6;
    public static final int JPID_HIUSER             = 0xA7;
    public static final int JPID_HIRTX              = 0xA8;
    public static final int JPID_HIMPC              = 0xA9;
    public static final int JPID_HIRCSMTS           = 0xAA;
    public static final int JPID_HIRCSMSN           = 0xAB;
    public static final int JPID_HIFTS              = 0xAC;
    /**
     * JPID_SA at 0xC8 stands apart from the Hi group, which ends at 0xAC.
     */
    public static final int JPID_SA                 = 0xC8;

}
