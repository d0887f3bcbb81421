package app.core;

import com.huawei.hilink.upgrade.download.DownloadData;

/**
 * Keeps the download records, so an interrupted download resumes where it stopped.
 */
public interface Converter {
    void insert(DownloadData data);

    /**
     * Stores the record of data's url, adding it when there is none.
     */
    void update(DownloadData data);

    void delete(String url);

    /**
     * The record of a file of this total length, or null.
     */
    DownloadData queryByLength(long totalLength);
}
