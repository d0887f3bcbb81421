package com.huawei.hilink.upgrade.download;

import java.io.File;

public interface IDownloadFunction {
    /**
     * 下载
     *
     * @param downloadData 更新信息
     */
    void download(DownloadData downloadData, DownloadListener downloadListener);

    /**
     * 下载
     *
     * @param downloadData 更新信息
     * @param force        强制更新需要删除已下载的文件
     */
    void download(DownloadData downloadData, boolean force, DownloadListener downloadListener);

    /**
     * 删除文件
     *
     * @param file 文件路径
     */
    void deleteFile(File file);

    /**
     * 暂停下载
     *
     * @param url 此url唯一标示文件
     */
    void pause(String url);

    /**
     * 停止下载
     *
     * @param url 此url唯一标示文件
     */
    void stop(String url);

    /**
     * 取消下载
     *
     * @param url 此url唯一标示文件
     */
    void cancel(String url);
}
