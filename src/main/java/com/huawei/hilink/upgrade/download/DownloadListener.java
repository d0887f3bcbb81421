package com.huawei.hilink.upgrade.download;

/**
 * DownloadListener: 下载监听, 单线程和多线程下载均使用此接口
 *
 */
public interface DownloadListener {
    /**
     * 初始化-下载:
     * 单线程: 初始化下载, 需要先检查是否有本地文件, 若存在则不需要网络请求, 直接回调 done
     * 多线程: 初始化下载, 需要network请求(获取文件大小以及是否支持断点续传), 请求成功后回调 progress
     *
     * @param data DownloadData
     */
    void init(DownloadData data);

    /**
     * 开始-下载:
     * 准备下载
     *
     * @param data DownloadData
     */
    void start(DownloadData data);

    /**
     * 进度-单|多-线程下载回调:
     * 1.初始化下载时若执行过此回调, 则不再回调done, 网络请求下载过程中会才会回调 progress
     * 2.当从断点下载时, 此回调返回的是断点后的
     *
     * @param data DownloadData
     * @param progress  进度 0.0 ~ 100.0
     * @param total     总大小
     * @param sofar     已经完成大小
     */
    void progress(DownloadData data, float progress, long total, long sofar);

    /**
     * 暂停-下载:
     * 由于后台和暂停是同一个功能, 所以olddown缓存也使用此函数回调代替之
     *
     * @param data DownloadData
     */
    void pause(DownloadData data);

    /**
     * 停止-下载:
     * 停止下载会删除数据库记录和删除完整APK文件或者是临时文件
     * 恢复下载时会从头开始下载, break 回调
     *
     * @param data DownloadData
     */
    void stop(DownloadData data);

    /**
     * 完成-下载:
     * 单线程和多线程下载都在此回调中调用 done
     * 单|多-线程初始化下载, 需要检查是否有本地文件, 若存在则不需要网络请求, 直接回调 done
     * 单|多-线程网络请求下载达到100%, 则回调 done
     *
     * @param data DownloadData
     */
    void done(DownloadData data);

    /**
     * 重新开始-下载:
     *
     * @param data DownloadData
     */
    void restart(DownloadData data);

    /**
     * 下载错误
     *
     * @param data 下载信息
     * @param msg 错误信息
     */
    void error(DownloadData data, String msg);
}
