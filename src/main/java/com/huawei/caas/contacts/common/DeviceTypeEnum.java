package com.huawei.caas.contacts.common;

/**
 * Code that relies on ordinal() or values() order depends on declaration order, so add new
 * constants only at the end.
 */
public enum DeviceTypeEnum {
    /**
     * 未知设备
     */
    UNKNOWN,

    /**
     * 手机APP
     */
    HANDSET_APP,
    /**
     * 手机
     */
    HANDSET,
    /**
     * 音响APP
     */
    SPEAKER_APP,
    /**
     * 音响
     */
    SPEAKER,
    /**
     * 智能手表
     */
    WATCH,
    /**
     * 智能手表APP
     */
    WATCH_APP,
    /**
     * 智能电视
     */
    TV,
    /**
     * 智能电视APP
     */
    TV_APP,
    /**
     * 平板
     */
    PAD,
    /**
     * 摄像头
     */
    CAMERA,
    /**
     * 摄像头APP
     */
    CAMERA_APP;
}
