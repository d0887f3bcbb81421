package com.huawei.caas.voipmgr.common;

/**
 * Which side of a call the media room is assigned to; value is the number sent to the server.
 */
public enum RoomType {
    ROOM_CALLER(0),
    ROOM_CALLEE(1),
    ROOM_BOTHSIDE(2);

    public final int value;

    RoomType(int value) {
        this.value = value;
    }
}
