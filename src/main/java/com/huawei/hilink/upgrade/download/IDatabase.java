/*
 * Stores DownloadData records by URL; DownloadWorker inserts one on a fresh download, updates it
 * after each chunk for resuming, and deletes it when a run finishes.
 */
package com.huawei.hilink.upgrade.download;

import java.util.List;

public interface IDatabase {
    /**
     * 插入DownloadData
     */
    void insert(DownloadData data);

    /**
     * 插入DownloadData列表
     */
    void insert(List<DownloadData> list);

    /**
     * 更新DownloadData
     */
    void update(DownloadData data);

    void update(int status, float percent, int currentLength, String url);

    /**
     * 获取某url对应的记录
     */
    DownloadData get(String url);

    /**
     * 获取所有DownloadData
     */
    List<DownloadData> getAll();

    /**
     * 删除记录
     */
    void delete(String url);
}
