/*
 * Defines a plugin record that is a download-info entry and can be rebuilt from a Parcel through
 * its creator.
 */
package com.huawei.hilink.upgrade.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.huawei.hilink.upgrade.entiy.BaseDownloadInfo;

/**
 * 定义一个插件的表
 *
 */

public class PluginApkTable extends BaseDownloadInfo {
    public PluginApkTable() {

    }

    public PluginApkTable(@NonNull Parcel in) {
        // All fields are read from the parcel by the base class constructor.
        super(in);
    }

    public static final Parcelable.Creator<PluginApkTable> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(@NonNull Parcel in) {
            return new PluginApkTable(in);
        }

        @Override
        public final Object[] newArray(int size) {
            // A negative size gives an empty array rather than throwing
            // NegativeArraySizeException.
            if (size < 0) {
                return new PluginApkTable[0];
            }
            return new PluginApkTable[size];
        }
    };
}
