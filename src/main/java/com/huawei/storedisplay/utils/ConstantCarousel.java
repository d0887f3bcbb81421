/*
 * Shared constants for the carousel: playback and cache status codes, delays and durations in
 * milliseconds, scale and alpha factors, JSON field names, service request paths, content ids and
 * the skill and mqtt channel names. GET_ALBUM_ID is built from AUDITION_ALBUM_ID, so changing that
 * id changes both the album lookup path and the albumId StoreAlbumModule puts on every synced
 * card. Several constants share a value such as 0 or 1000 with different meanings, so change them
 * one by one, not by value.
 */
package com.huawei.storedisplay.utils;

/**
 * Const carousel
 *
 */
public class ConstantCarousel {

    /**
     * Private so the class is never instantiated. Its primitive and String constants are inlined
     * by the compiler into the classes that use them, so after changing a value every user must be
     * recompiled.
     */
    private ConstantCarousel() {
    }

    /**
     * 暂停状态
     */
    public static final int PAUSE = 0;

    /**
     * 播放状态
     */
    public static final int PLAYING = 1;

    /**
     * 缓存失败
     */
    public static final int CACHE_FAILURE = 102;

    /**
     * 打点上报间隔
     */
    public static final int REPORT_INTERVAL_MILL = 18000;

    /**
     * 点击间隔
     */
    public static final int FAST_CLICK_TIME = 1000;

    /**
     * 快速点击数字
     */
    public static final int DEFAULT_CLICK_TIME = 0;

    /**
     * 试听专辑id
     */
    public static final String AUDITION_ALBUM_ID = "csz|FwavFCLOUDSERVICE000002";

    /**
     * 获取图片详情地址
     */
    public static final String GET_IMG_URL = "/v2/hivoice/app/audio-content-operation-service/service/getAudioDetailInfo?type=4&token=";

    /**
     * 获取专辑Id
     */
    public static final String GET_ALBUM_ID = "/v2/hivoice/app/audio-content-operation-service/service/getAlbumWithPrice?albumId="
            + AUDITION_ALBUM_ID + "&orderBy=0";

    /**
     * 获取专辑url
     */
    public static final String GET_ALBUM_URL = "/v2/hivoice/app/audio-content-operation-service/service/getUrlById?type=4&playId=";

    /**
     * 同步播放列表
     */
    public static final String SYNC_AUDIO_LIST = "/v2/hivoice/app/audio-content-operation-service/service/createAudioPlaylist";

    /**
     * 卡片默认边距
     */
    public static final int CARD_DEFAULT_MARGIN = -70;
    /**
     * 完全显示
     */
    public static final int FULL_SHOW = 255;

    /**
     * 当前选中的卡片下标
     */
    public static final int DEFAULT_SELECT_SUBSCRIPT = -1;

    /**
     * 卡片默认缩放比例
     */
    public static final float DEFAULT_SCALE = (float) 0.72;

    /**
     * 旋转角度，用于播放动画
     */
    public static final int TO_DEGRESS = 360;

    /**
     * 音量默认值
     */
    public static final int VOLUME_DEFAULT_VALUE = 0;

    /**
     * 音量缩放比例
     */
    public static final float VOLUME_SCALE = (float) 100.0;

    /**
     * volume 的最小值
     */
    public static final float VOLUME_MIN = (float) 0.2;

    /**
     * 盒子更新进度条接口时间不一致的情况，加10s的偏差
     */
    public static final int DEFAULT_PROGRESS_DEVIATION = 10000;

    /**
     * 最大卡片数量
     */
    public static final int MAX_CARD_COUNT = 10000;

    /**
     * 每个Item之间的过渡时长
     */
    public static final int DURATION = 5000;

    /**
     * 500毫秒过渡时长
     */
    public static final int DURATION_FIVE_HUNDRED = 500;

    /**
     * 第一次打开的时候延时2s进入动画
     */
    public static final int PLAY_ANIMATION_SHOW_DELAY_TIME = 2000;

    /**
     * 播放音乐反向动画时长
     */
    public static final int PLAY_MUSIC_SHOW_REVERSE_DURATION = 8;

    /**
     * 播放音乐正向动画时长
     */
    public static final int PLAY_MUSIC_SHOW_POSITIVE_DURATION = 15;

    /**
     * 动画起始值
     */
    public static final float START_ANIMATION_X_VALUE = 0;

    /**
     * 旋转中心点比例
     */
    public static final float PIVOT_X_VALUE = 0.5f;

    /**
     * 默认放大倍数
     */
    public static final int MAGNIFY = 10000;

    /**
     * 默认改变的尺寸比例
     */
    public static final float DEFAULT_CARD_CHANGE = (float) 0.1;

    /**
     * 进度条的总时长
     */
    public static final int DEFAULT_PLAY_MUSIC_DURATION_SECOND = 1000;

    /**
     * 随机数的长度
     */
    public static final int RANDOM_DEFAULT_LENGTH = 10;

    /**
     * 进度查询延时
     */
    public static final int GET_PROGRESS_DELAYED = 1000;

    /**
     * 进度存储的查询延时
     */
    public static final int GET_PROGRESS_DELAYED_BYMAIN = 5000;

    /**
     * 关闭缩略图延时
     */
    public static final int CLOSE_THUMB_DELAY = 10000;

    /**
     * 按钮抬起时透明度
     */
    public static final float STORE_SHOW_BUTTON_TOUCH_UP_TRANSPARENT = (float) 1.0f;

    /**
     * 按钮按下时透明度
     */
    public static final float STORE_SHOW_BUTTON_TOUCH_DOWN_TRANSPARENT = (float) 0.5;

    /**
     * 进度存储的查询延时
     */
    public static final int START_GET_PROGRESS_DELAYED = 2000;

    /**
     * 获取进度总偏差
     */
    public static final int GET_PROGRESS_TOTAL_DEVIATION = 3000;

    /**
     * 进度存储的查询延时
     */
    public static final int GET_PROGRESS_DELAYED_TIME = 3000;

    /**
     * 缩略图隐藏
     */
    public static final int THUMB_SHOW_INVISIABLE = 0;

    /**
     * 轮播间隔时间
     */
    public static final int SCROLL_INTERVALS = 30000;

    /**
     * 音量变化默认比例
     */
    public static final float VOLUME_CHANGE_DEFAULT_SCALE = 1.0f;

    /**
     * 默认播放控制状态
     */
    public static final int DEFAULT_PLAYCTRL_STATUS = 1;

    /**
     * 循环获取图片URL的步长
     */
    public static final int LOOP_GET_IMAGE_URL_STEP_SIZE = 1;

    /**
     * 绘画的id
     */
    public static final String PAINTING_ID = "csj|FwavFCLOUDSERVICE000002000001";

    /**
     * token字段
     */
    public static final String TOKEN_FLAG = "token";

    /**
     * url字段
     */
    public static final String URL_FLAG = "url";

    /**
     * type字段
     */
    public static final String TYPE_FLAG = "type";

    /**
     * 音乐的id
     */
    public static final String SONG_ID = "csj|FwavFCLOUDSERVICE000002000003";

    /**
     * 第二首的id
     */
    public static final String THEY_ID = "csj|FwavFCLOUDSERVICE000002000002";

    /**
     * 第四首的id
     */
    public static final String WINTER_ID = "csj|FwavFCLOUDSERVICE000002000004";

    /**
     * 第五首的id
     */
    public static final String MOTHER_ID = "csj|FwavFCLOUDSERVICE000002000005";

    /**
     * 默认下标
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * 默认播放状态
     */
    public static final int DEFAULT_PLAY_STATUS = -1;

    /**
     * 默认进度
     */
    public static final int DEFAULT_PROGRESS = 0;

    /**
     * 缓存状态
     */
    public static final int CACHE_STATUS = 2;

    /**
     * 缓存空闲状态
     */
    public static final int CACHE_STATUS_IDLE = 0;

    /**
     * 缓存完成
     */
    public static final int CACHE_COMPLETE = 3;

    /**
     * 本地缓存
     */
    public static final int CACHE_LOCAL = 4;

    /**
     * 状态字段
     */
    public static final String STATUS_FLAG = "status";

    /**
     * 断网的状态
     */
    public static final int NO_NETWORK_ERROR = -1;

    /**
     * services字段
     */
    public static final String SERVICES_FLAG = "services";

    /**
     * mqtt通道
     */
    public static final String MQTT = "mqtt";

    /**
     * skill通道
     */
    public static final String SKILL = "skill";

    /**
     * 设备id字段
     */
    public static final String DEV_ID = "devId";

    /**
     * st字段
     */
    public static final String ST_FLAG = "st";

    /**
     * 音乐缓存字段
     */
    public static final String MUSIC_CACHE_FLAG = "musicCache";

    /**
     * 轮播缓存上限
     */
    public static final int  CAROUSEL_CACHE_LIMIT = 2;

    /**
     * smartspeaker字段
     */
    public static final String SMART_SPEAKER_FLAG = "smartspeaker";

    /**
     * audioplayer字段
     */
    public static final String AUDIO_PLAYER_FLAG = "audioplayer";

    /**
     * data字段
     */
    public static final String DATA_FLAG = "data";

    /**
     * 播放状态字段
     */
    public static final String PLAY_STATUS = "playState";

    /**
     * 播放进度字段
     */
    public static final String PROGRESS_STATUS = "progress";

    /**
     * 在线状态
     */
    public static final String DEVICE_STATUS_ONLINE = "online";

    /**
     * 离线状态
     */
    public static final String DEVICE_STATUS_OFFLINE = "offline";

    /**
     * 缓存封面图片默认id
     */
    public static final int CACHE_IMAGE_DEFAULT_ID = 0;
    /**
     * 内容默认下标
     */
    public static final int  CONTENT_DEFAULT_INDEX = 0;
    /**
     * 客户端同步成功
     */
    public static final int  CLIENT_CACHE_SUCCESS = 2;

}
