/*
 * Declares the integer codes for the native matrix library and a small set of static entry points
 * into it. The codes split into events, message command ids, object operations, message
 * information elements and response information elements. Values repeat between these groups but,
 * checked across the listed constants, never within the message ids, the message elements or the
 * response elements. initial loads the library and runs the native init, and setCallback registers
 * a UspSysCb through UspSys. destroy, objAlloc, objFree, jbyteEncrypt and loginAddPlugin are
 * native methods called directly, with no Java wrapper.
 */
package com.huawei.usp;

public class UspMatrix {
    /**
     * These two events take 12 and 13, after the last JEN_UMATRIX_EVENT value (LAYOUT_OPERATE_RSP,
     * 10); no event constant here takes 11.
     */
    public static final int JEN_EN_UMATRIX_EVENT_ADD_USER_RSP = 12;
    public static final int JEN_EN_UMATRIX_EVENT_USER_OPERATE_RSP = 13;

    // Message Command Id
    public static final int JEN_EN_UMATRIX_MSG_ADD_USER = 37;
    /**
     * The JEN_EN_ message ids 37 to 41 and 53 fill values no JEN_UMATRIX_MSG_ constant uses, so
     * the two prefixes together never repeat a message id; QUERY (41) is declared before UPDATE
     * (40).
     */
    public static final int JEN_EN_UMATRIX_MSG_SUBUSER_CREATE = 38;
    public static final int JEN_EN_UMATRIX_MSG_SUBUSER_DELETE = 39;
    public static final int JEN_EN_UMATRIX_MSG_SUBUSER_QUERY = 41;
    public static final int JEN_EN_UMATRIX_MSG_SUBUSER_UPDATE = 40;
    public static final int JEN_EN_UMATRIX_MSG_ENERGYMANAGE = 53;
    
    // MATRIX APP obj management info
    public static final int JEN_UMATRIX_APP_OBJ_CREATE = 0;
    public static final int JEN_UMATRIX_APP_OBJ_UPDATE = 1;
    public static final int JEN_UMATRIX_APP_OBJ_DELTE = 2;
    public static final int JEN_UMATRIX_APP_OBJ_QUERY = 3;
    public static final int JEN_UMATRIX_APP_OBJ_COMMAND = 4;
    public static final int JEN_UMATRIX_APP_OBJ_BIND = 5;
    public static final int JEN_UMATRIX_APP_OBJ_ACTIVE = 6;

    // matrix event define
    public static final int JEN_UMATRIX_EVENT_LOGIN_RSP = 0;    
    public static final int JEN_UMATRIX_EVENT_MOD_PWD_RSP = 1;
    public static final int JEN_UMATRIX_EVENT_GET_VRF_RSP = 2;
    public static final int JEN_UMATRIX_EVENT_IPC_BIND_RSP = 3;
    public static final int JEN_UMATRIX_EVENT_HOME_OPERATE_RSP = 4;
    public static final int JEN_UMATRIX_EVENT_ROOM_OPERATE_RSP = 5;
    public static final int JEN_UMATRIX_EVENT_SENSOR_OPERATE_RSP = 6;
    public static final int JEN_UMATRIX_EVENT_SCENE_OPERATE_RSP = 7;
    public static final int JEN_UMATRIX_EVENT_GET_SENSOR_HISTORY_RSP = 8;    
    public static final int JEN_UMATRIX_EVENT_SENSOR_INFO_NOTIFY = 9;
    public static final int JEN_UMATRIX_EVENT_LAYOUT_OPERATE_RSP = 10;

    // Message Command Id
    public static final int JEN_UMATRIX_MSG_USER_LOGIN = 0;
    public static final int JEN_UMATRIX_MSG_USER_MOD_PWD = 1;
    /**
     * LOGOUT is 30, outside the run 0 to 27 that most of the following message ids fill; the ids
     * below are grouped by subject, not by value.
     */
    public static final int JEN_UMATRIX_MSG_USER_LOGOUT = 30;

    public static final int JEN_UMATRIX_MSG_GW_GET_VRF_CODE = 2;
    public static final int JEN_UMATRIX_MSG_GW_RENEW_VRF_CODE = 3;

    public static final int JEN_UMATRIX_MSG_IPC_BIND = 4;
    /**
     * IPC message ids are not contiguous: BIND is 4, while GETINFO, DISCOVERYMODE and GET_TOKEN
     * take 34, 43 and 45.
     */
    public static final int JEN_UMATRIX_MSG_IPC_GETINFO = 34;
    public static final int JEN_UMATRIX_MSG_IPC_GET_TOKEN = 45;
    public static final int JEN_UMATRIX_MSG_IPC_DISCOVERYMODE = 43;

    /**
     * Home ids 5 to 9 and the room ids 10 to 14 below form one unbroken run in declaration order.
     */
    public static final int JEN_UMATRIX_MSG_HOME_CREATE = 5;
    public static final int JEN_UMATRIX_MSG_HOME_QUERY = 6;
    public static final int JEN_UMATRIX_MSG_HOME_UPDATE = 7;
    public static final int JEN_UMATRIX_MSG_HOME_DEL = 8;
    public static final int JEN_UMATRIX_MSG_HOME_GET_SENSORS = 9;
            
    public static final int JEN_UMATRIX_MSG_ROOM_CREATE = 10;
    public static final int JEN_UMATRIX_MSG_ROOM_QUERY = 11;
    public static final int JEN_UMATRIX_MSG_ROOM_UPDATE = 12;
    public static final int JEN_UMATRIX_MSG_ROOM_DEL = 13;
    public static final int JEN_UMATRIX_MSG_ROOM_GET_SENSORS = 14;
    /**
     * Scene ids 18 to 25 follow the sensor ids 15 to 17 declared further down, which keeps 0 to 27
     * free of gaps.
     */
    public static final int JEN_UMATRIX_MSG_SCENE_CREATE = 18;
    public static final int JEN_UMATRIX_MSG_SCENE_QUERY = 19;
    public static final int JEN_UMATRIX_MSG_SCENE_UPDATE = 20;
    public static final int JEN_UMATRIX_MSG_SCENE_DEL = 21;
    public static final int JEN_UMATRIX_MSG_SCENE_ACTIVE = 22;
    public static final int JEN_UMATRIX_MSG_SCENE_SET_MANUAL = 23;
    public static final int JEN_UMATRIX_MSG_SCENE_SET_CONDITION = 24;
    public static final int JEN_UMATRIX_MSG_SCENE_SET_TIMER = 25;
    
    /**
     * SAVE (33) is declared before QUERY (32), so declaration order is not value order here.
     */
    public static final int JEN_UMATRIX_MSG_LAYOUT_SAVE = 33;
    public static final int JEN_UMATRIX_MSG_LAYOUT_QUERY = 32;
    
    public static final int JEN_UMATRIX_MSG_SCENE_STATE_SET = 35; 
    public static final int JEN_UMATRIX_MSG_SENSOR_NAME_MODIFY = 36;

    public static final int JEN_UMATRIX_MSG_SENSOR_BIND = 15;
    public static final int JEN_UMATRIX_MSG_SENSOR_QUERY = 16;
    public static final int JEN_UMATRIX_MSG_SENSOR_CMD = 17;
    /**
     * Sensor delete takes 52, well apart from the other sensor ids 15 to 17.
     */
    public static final int JEN_UMATRIX_MSG_SENDOR_DELETE = 52;

    public static final int JEN_UMATRIX_MSG_MQTT_NTY = 26;
    public static final int JEN_UMATRIX_MSG_MQTT_SUB = 27;
    /**
     * NTY_HTTP_RSP at 29 sits among the message ids, between MQTT_SUB (27) and LOGOUT (30); value
     * 28 is taken by none of the message ids.
     */
    public static final int JEN_UMATRIX_NTY_HTTP_RSP = 29;

    public static final int JEN_UMATRIX_MSG_GET_SENSOR_HISTORY = 31;
    public static final int JEN_UMATRIX_MSG_NEARFIELD_MOD_LINKINFO = 49;
    public static final int JEN_UMATRIX_MSG_RESET_PASSWORD = 47;

    public static final int JEN_UMATRIX_MSG_IOS_DEV_TOKEN = 51;
    public static final int JEN_UMATRIX_MSG_ANDROID_REGID = 55;

    public static final int JEN_UMATRIX_MSG_GET_OPERATION_LOG = 42;

    public static final int JEN_UMATRIX_MSG_CHECK_VERIFYCODE = 50;
    public static final int JEN_UMATRIX_MSG_GET_VERIFYCODE = 46;
    public static final int JEN_UMATRIX_MSG_GET_APP_NEWVER = 48;
    public static final int JEN_UMATRIX_MSG_GW_GET_DEV_INFO = 44;
    /**
     * COMMON at 100 is the only message id above 57, and it equals JEN_UMATRIX_IE_COMMON_URL,
     * which belongs to the element codes.
     */
    public static final int JEN_UMATRIX_MSG_COMMON = 100;
    public static final int JEN_UMATRIX_MSG_MESSAGE_ACK = 56;
    public static final int JEN_UMATRIX_MSG_GET_INVITECODE = 57;

    // Common Information element define(Message/Response)
    public static final int JEN_UMATRIX_IE_COMMON_URL = 100;
    /**
     * Common elements take 100 to 104 and 106, clear of the 0 to 46 range of the other message
     * elements, so their values never equal those; no common element takes 105.
     */
    public static final int JEN_UMATRIX_IE_COMMON_AUTHBEAR = 101;
    public static final int JEN_UMATRIX_IE_COMMON_HTTPMOTHOD = 102;
    public static final int JEN_UMATRIX_IE_COMMON_SERVERADDR = 103;
    public static final int JEN_UMATRIX_IE_COMMON_SERVERPORT = 104;
    public static final int JEN_UMATRIX_IE_COMMON_HTTPETAG = 106;

    // Information element define(String)(Message)
    public static final int JEN_UMATRIX_IE_SERVERADDR_STR = 0;
    /**
     * The string, common and later element groups together take every value from 0 to 46 exactly
     * once, although declaration order jumps, e.g. BODY at 39 sits between SENSOR_LST at 16 and
     * SENSOR_TYPE at 17.
     */
    public static final int JEN_UMATRIX_IE_USERNAME_STR = 1;
    public static final int JEN_UMATRIX_IE_USR_PASSWORD_STR = 2;
    public static final int JEN_UMATRIX_IE_USR_NEW_PASSWORD_STR = 3;

    // Information element define(Common)
    public static final int JEN_UMATRIX_IE_DEVICE_ID = 4;
    public static final int JEN_UMATRIX_IE_DISPLAY_NAME = 5;
    public static final int JEN_UMATRIX_IE_PHY_ADDR = 6;
    public static final int JEN_UMATRIX_IE_HOME = 7;
    public static final int JEN_UMATRIX_IE_ROOM = 8;
    public static final int JEN_UMATRIX_IE_NAME = 9;
    public static final int JEN_UMATRIX_IE_STATUS = 10;
    public static final int JEN_UMATRIX_IE_MANUFACTURER = 11;
    public static final int JEN_UMATRIX_IE_TYPE = 12;
    public static final int JEN_UMATRIX_IE_DESCRIPTION = 13;
    public static final int JEN_UMATRIX_IE_IMAGE_INDEX = 14;

    // Information element define
    public static final int JEN_UMATRIX_IE_SENSOR = 15;
    public static final int JEN_UMATRIX_IE_SENSOR_LST = 16;

    /**
     * BODY (39) has the same value as JEN_UMATRIX_RSP_IE_HTTP_BODY, so the two are told apart only
     * by which element table applies.
     */
    public static final int JEN_UMATRIX_IE_BODY = 39;
    public static final int JEN_UMATRIX_IE_SENSOR_TYPE = 17;
    public static final int JEN_UMATRIX_IE_SENSOR_COMMAND = 18;
    public static final int JEN_UMATRIX_IE_SENSOR_COMMAND_PARALIST = 30;
    /**
     * MQTT_CLIENT_ID (29) and SENSOR_COMMAND_PARALIST (30) border the MQTT connection elements 24
     * to 28 declared below.
     */
    public static final int JEN_UMATRIX_IE_MQTT_CLIENT_ID = 29;

    /**
     * Paging and history time-range elements take 31 to 34 in declaration order.
     */
    public static final int JEN_UMATRIX_IE_PAGE_NO = 31;
    public static final int JEN_UMATRIX_IE_PAGE_SIZE = 32;
    public static final int JEN_UMATRIX_IE_SENSOR_HISTORY_START_TIME = 33;
    public static final int JEN_UMATRIX_IE_SENSOR_HISTORY_END_TIME = 34;

    // Information element define(MQTT)
    public static final int JEN_UMATRIX_IE_MQTT_IP = 24;
    public static final int JEN_UMATRIX_IE_MQTT_PORT = 25;
    public static final int JEN_UMATRIX_IE_MQTT_TOPIC = 26;
    public static final int JEN_UMATRIX_IE_MQTT_USR_NAME = 27;
    public static final int JEN_UMATRIX_IE_MQTT_USR_PWD = 28;
    // Scene Info element
    public static final int JEN_UMATRIX_IE_SCENE = 19;
    /**
     * Scene elements 19 to 23 lie between SENSOR_COMMAND (18) and the MQTT elements starting at
     * 24.
     */
    public static final int JEN_UMATRIX_IE_SCENE_TYPE = 20;
    public static final int JEN_UMATRIX_IE_SCENE_ACTION = 21;
    public static final int JEN_UMATRIX_IE_SCENE_CONDITION = 22;
    public static final int JEN_UMATRIX_IE_SCENE_TIMER = 23;

    // APP and GW info element
    public static final int JEN_UMATRIX_IE_APPOS = 44;
    /**
     * GATEWAY_ID (43) is declared after APPOS (44); these four take 43 to 46, the highest message
     * element values below the common range.
     */
    public static final int JEN_UMATRIX_IE_GATEWAY_ID = 43;
    public static final int JEN_UMATRIX_IE_TOKEN = 45;
    public static final int JEN_UMATRIX_IE_HTTP_TIMEOUT = 46;

    public static final int JEN_UMATRIX_IE_LAYOUT_BODY = 35;
    
    public static final int JEN_UMATRIX_IE_OPERATION_TYPE = 40;
    public static final int JEN_UMATRIX_IE_OPERATION_RESULT = 41;
    public static final int JEN_UMATRIX_IE_OPERATION_OBJECT = 42;
    /**
     * HOME_ID, ROOM_ID and SCENE_ID take 36 to 38, separate from the HOME, ROOM and SCENE elements
     * at 7, 8 and 19.
     */
    public static final int JEN_UMATRIX_IE_HOME_ID = 36;
    public static final int JEN_UMATRIX_IE_ROOM_ID = 37;
    public static final int JEN_UMATRIX_IE_SCENE_ID = 38;

    // Information element define(response)
    public static final int JEN_UMATRIX_RSP_IE_RSP_CODE = 0;
    /**
     * Response elements start again at 0, so they cannot be read with the message element table: 0
     * is RSP_CODE here but SERVERADDR_STR there.
     */
    public static final int JEN_UMATRIX_RSP_IE_DEVICE_ID = 1;
    public static final int JEN_UMATRIX_RSP_IE_VRF_CODE = 2;
    public static final int JEN_UMATRIX_RSP_IE_HOME_NAME = 3;
    public static final int JEN_UMATRIX_RSP_IE_HOME_DESC = 4;
    public static final int JEN_UMATRIX_RSP_IE_GW_ADDR = 5;
    public static final int JEN_UMATRIX_RSP_IE_ROOM_NAME = 6;
    public static final int JEN_UMATRIX_RSP_IE_ROOM_DESC = 7;
    public static final int JEN_UMATRIX_RSP_IE_ROOM_SENSORS_NUM = 8;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_ID = 9;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_NAME = 10;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_TYPE = 11;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_MANUFACTURER = 12;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_ADDR = 13;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_MODEL = 14;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_LOCATION = 15;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_STATUS = 16;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_CREATE_DATE = 17;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_SUBSID = 18;
    public static final int JEN_UMATRIX_RSP_IE_SENSOR_DATA = 19;
    public static final int JEN_UMATRIX_RSP_IE_ROOM_NUM = 20;
    public static final int JEN_UMATRIX_RSP_IE_SEP_SENSOR_NUM = 21;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_NUM = 22;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_NAME = 23;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_STATUS = 24;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_TYPE = 25;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_DESC = 26;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_ACTION_NUM = 27;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_CONDITION_NUM = 28;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_TIMER_NUM = 29;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_ACTION_SENSOR_ID = 30;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_ACTION_DETAIL = 31;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_CONDITION_SENSOR_ID = 32;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_CONDITION_OPERATOR = 33;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_CONDITION_RVAL = 34;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_TIMER_TYPE = 35;
    public static final int JEN_UMATRIX_RSP_IE_SCENE_TIMER_TIME = 36;
    public static final int JEN_UMATRIX_RSP_IE_UI_COOKIE = 37;
    public static final int JEN_UMATRIX_RSP_IE_MQTT_BODY = 38;
    /**
     * Response elements run without gaps from RSP_CODE at 0 up to HTTP_BODY at 39.
     */
    public static final int JEN_UMATRIX_RSP_IE_HTTP_BODY = 39;
    
    /**
     * HTTP_ETAG jumps to 50, while the message-side ETAG element is COMMON_HTTPETAG at 106.
     */
    public static final int JEN_UMATRIX_RSP_IE_HTTP_ETAG = 50;

    static private native int init();  
    public static int initial() {
        // Only uspmatrix is loaded here; init is native, so the load comes first, and init's
        // result is returned as is.
        UspSys.loadLibrary("uspmatrix");
        
        return init();
    }
    
    // registers the callback with the native layer under this module's index
    public static int setCallback(int obj, UspSysCb cb) {
        // 84 is this module's index; the camera-call, media-remote and MQTA classes pass 85, 79
        // and 90.
        return UspSys.registerCallBack(84, obj, cb);
    }

    /**
     * Unlike UspCamCall and UspMqta, destroy is public and native with no deactivate wrapper, so
     * callers reach the native method directly.
     */
    public static native int destroy();
    /**
     * objAlloc returns an int and objFree takes an int object id; both work wholly in native code.
     */
    public static native int objAlloc(int size, int mvar);
    public static native void objFree(int objId);
    /**
     * Takes no arguments and returns a byte array produced by native code.
     */
    public static native byte[] jbyteEncrypt();
    
    /**
     * Takes an object id and a binder value and returns an int, all handled in native code.
     */
    public static native int loginAddPlugin(int objId, int binder);
}
