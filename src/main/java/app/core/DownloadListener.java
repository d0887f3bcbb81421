package app.core;

import com.huawei.hilink.upgrade.download.DownloadData;

/**
 * APK下载监听
 */
public interface DownloadListener {
    void onStart();

    /**
     * 下载进度
     *
     * @param progress 下载进度
     */
    void onProgress(float progress);

    /**
     * 下载失败
     *
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 下载结束
     */
    void onFinish();

    /**
     * 下载成功
     *
     * @param downloadData 返回值对象
     *                     {@link com.huawei.hilink.upgrade.download.DownloadData}
     */
    void onSuccess(DownloadData downloadData);

    /**
     * 取消下载
     */
    void onCancel();
}
