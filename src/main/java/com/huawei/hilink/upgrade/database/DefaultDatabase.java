/*
 * Adapts the download layer's IDatabase interface to the PluginApkTable store. Each method
 * converts a DownloadData into a PluginApkTable row, or back, and hands the work to a fresh
 * PluginApkTableManager, which opens and closes the shared database around every call. The url is
 * the key that update, delete and get match on. Null results from the manager are passed through
 * as they are rather than replaced with empty values.
 */
package com.huawei.hilink.upgrade.database;

import com.huawei.hilink.upgrade.download.DownloadData;
import com.huawei.hilink.upgrade.download.IDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Default DefaultDatabase, fulfill the {@link IDatabase} interface
 *
 **/
public class DefaultDatabase implements IDatabase {

    /**
     * Lazy-holder idiom: the JVM creates the instance only when Holder.database is first accessed,
     * and class initialization is thread-safe.
     */
    private static class Holder {
        static DefaultDatabase database = new DefaultDatabase();
    }

    /**
     * This is an instance method, so a caller needs some DefaultDatabase to reach the shared one;
     * every call returns the same Holder object.
     */
    public IDatabase getInstance() {
        return Holder.database;
    }

    @Override
    public void insert(DownloadData downloadData) {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        tableManager.insert(convert(downloadData));
    }

    @Override
    public void insert(List<DownloadData> dataList) {
        // A null list is ignored. Otherwise every element is converted first, and the manager then
        // inserts them one by one, each with its own open and close.
        if (dataList != null) {
            List<PluginApkTable> tableList = new ArrayList<>();
            for (DownloadData downloadData : dataList) {
                tableList.add(convert(downloadData));
            }
            PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
            tableManager.insert(tableList);
        }
    }

    @Override
    public void update(DownloadData downloadData) {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        tableManager.update(convert(downloadData));
    }

    /**
     * Progress-only update: writes just current length, percent and status to the rows whose url
     * matches.
     */
    @Override
    public void update(int currentLength, float percent, int status, String url) {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        tableManager.update(currentLength, percent, status, url);
    }

    @Override
    public void delete(String url) {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        tableManager.delete(url);
    }

    @Override
    public DownloadData get(String url) {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        PluginApkTable pluginApkTable = tableManager.get(url);
        if (pluginApkTable != null) {
            return convert(pluginApkTable);
        }
        return null;
    }

    @Override
    public List<DownloadData> getAll() {
        PluginApkTableManager tableManager = PluginApkTableManager.getInstance();
        List<PluginApkTable> tableList = tableManager.getAll();
        // An empty table yields null, not an empty list, so callers must check for null.
        if (tableList != null && tableList.size() > 0) {
            List<DownloadData> dataList = new ArrayList<>();
            for (PluginApkTable pluginApkTable : tableList) {
                dataList.add(convert(pluginApkTable));
            }
            return dataList;
        }
        return null;
    }

    /**
     * Copies the ten download fields one for one. A null downloadData throws NullPointerException
     * at the first getter, before the manager's own null check is reached.
     */
    private PluginApkTable convert(DownloadData downloadData) {
        PluginApkTable table = new PluginApkTable();
        table.setUrl(downloadData.getUrl());
        table.setPath(downloadData.getPath());
        table.setName(downloadData.getName());
        table.setCurrentLength(downloadData.getCurrentLength());
        table.setTotalLength(downloadData.getTotalLength());
        table.setPercent(downloadData.getPercent());
        table.setStatus(downloadData.getStatus());
        table.setChildTaskCount(downloadData.getChildTaskCount());
        table.setDate(downloadData.getDate());
        table.setLastModify(downloadData.getLastModify());
        return table;
    }

    private DownloadData convert(PluginApkTable table) {
        DownloadData downloadData = new DownloadData();
        downloadData.setUrl(table.getUrl());
        downloadData.setPath(table.getPath());
        downloadData.setName(table.getName());
        downloadData.setCurrentLength(table.getCurrentLength());
        downloadData.setTotalLength(table.getTotalLength());
        downloadData.setPercent(table.getPercent());
        downloadData.setStatus(table.getStatus());
        downloadData.setChildTaskCount(table.getChildTaskCount());
        downloadData.setDate(table.getDate());
        downloadData.setLastModify(table.getLastModify());
        return downloadData;
    }
}
