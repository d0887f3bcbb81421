package app.core;

import com.google.gson.Gson;
import com.huawei.hilink.database.service.DbApkDownloadInfo;
import com.huawei.hilink.database.table.ApkDownloadInfo;
import com.huawei.hilink.upgrade.download.DownloadData;

import java.util.List;

/**
 * Download records kept in the ApkDownloadInfo table of the app database. A DownloadData and an
 * ApkDownloadInfo carry the same field names, so each is turned into the other through its JSON
 * form.
 */
public final class GsonConverter implements Converter {
    private static final String TAG = GsonConverter.class.getSimpleName();

    private static final Gson GSON = new Gson();

    static ApkDownloadInfo toRecord(DownloadData data) {
        return GSON.fromJson(GSON.toJson(data), ApkDownloadInfo.class);
    }

    static DownloadData toData(ApkDownloadInfo record) {
        return GSON.fromJson(GSON.toJson(record), DownloadData.class);
    }

    @Override
    public void insert(DownloadData data) {
        if (data == null) {
            return;
        }
        DbApkDownloadInfo.getInstance().insert(toRecord(data));
    }

    @Override
    public void update(DownloadData data) {
        if (data == null) {
            return;
        }
        List<ApkDownloadInfo> stored = DbApkDownloadInfo.getInstance().queryList(data.getUrl());
        if (stored.isEmpty()) {
            insert(data);
            return;
        }
        ApkDownloadInfo record = toRecord(data);
        // The row is found again by its key, so the stored id is kept.
        record.setId(stored.get(0).getId());
        DbApkDownloadInfo.getInstance().update(record);
    }

    @Override
    public void delete(String url) {
        for (ApkDownloadInfo record : DbApkDownloadInfo.getInstance().queryList(url)) {
            DbApkDownloadInfo.getInstance().delete(record);
        }
        AppLogger.infoLog(TAG, "download record deleted");
    }

    @Override
    public DownloadData queryByLength(long totalLength) {
        List<ApkDownloadInfo> stored = DbApkDownloadInfo.getInstance().queryListWithLength(totalLength);
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        return toData(stored.get(0));
    }
}
