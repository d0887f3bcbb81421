package com.huawei.storedisplay.interfaces;

import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.bean.UpdatePlayStatus;

import java.util.List;

/**
 * The interface Carousel task.
 *
 */
public interface CarouselEngine {
    /**
     * 获取专辑列表失败
     */
    void getAlbumListFailer();

    /**
     * 获取专辑id成功
     *
     * @param contentInfosBeans content infos beans
     */
    void getAlbumIdSuccess(List<ContentInfosBean> contentInfosBeans);

    /**
     * 获取图片URL成功
     *
     * @param contentInfosBeans content infos beans
     */
    void getImgUrlSuccess(List<ContentInfosBean> contentInfosBeans);

    /**
     * 获取播放URL
     *
     * @param contentInfosBeans content infos bean
     */
    void getSongAllUrlSuccess(List<ContentInfosBean> contentInfosBeans);

    /**
     * 同步播放列表成功
     *
     * @param currentTime 同步的内容列表
     */
    void syncSuccess(List<ContentInfosBean> currentTime);

    /**
     * 获取缓存成功，通知界面更新
     */
    void getCacheSuccess();

    /**
     * 获取歌曲总时间成功
     *
     * @param contentInfosBean content infos bean
     */
    void getTotalSecondSuccess(ContentInfosBean contentInfosBean);

    /**
     * 单曲同步成功回调
     *
     * @param contentInfosBean content infos bean
     * @param index            index
     */
    void singleSyncSuccess(List<ContentInfosBean> contentInfosBean, int index);

    /**
     * 获取mute状态回调函数
     *
     * @param muteSTatus  mute status
     * @param playContent play content
     * @param currentPosition current position
     */
    void getMuteStatusCallBack(int  muteSTatus, List<ContentInfosBean> playContent, int currentPosition);

    /**
     * 获取设备上下线状态回调
     *
     * @param deviceId device id
     * @param isOnline is online
     */
    void getDeviceStatusCallBack(String deviceId, boolean isOnline);

    /**
     * 获取设备上下线状态失败回调
     *
     * @param isOnline is online
     */
    void getDeviceStatusFailerCallBack(boolean isOnline);

    /**
     * 获取设备是否还在播放
     *
     * @param deviceId device id
     * @param playStatus 播放状态
     * @param playPercent 进度百分比
     */
    void endSideDataReport(String deviceId, int playStatus, int playPercent);


    /**
     * 主动上报播放进度外部接口
     *
     * @param deviceId deviceId
     * @param playStatus 播放状态
     * @param playPercent 进度百分比
     */
    void updateProgressReport(String deviceId, int playStatus, int playPercent);

    /**
     * 活动结束信息上报服务端
     *
     * @param list 播放停止的数据
     */
    void endSideDataReport(List<UpdatePlayStatus> list);
}
