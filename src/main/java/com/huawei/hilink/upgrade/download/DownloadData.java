/*
 * Extends BaseDownloadInfo with a Parcelable CREATOR and a toString dump. All fields and parcel
 * reading live in the base class, and both constructors simply delegate to it.
 */
package com.huawei.hilink.upgrade.download;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hilink.upgrade.entiy.BaseDownloadInfo;

/**
 * 文件下载信息实体类
 *
 */
public class DownloadData extends BaseDownloadInfo {
    /**
     * DownloadData 的CREATOR
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
        @Override
        public DownloadData[] newArray(int size) {
            // A negative size would make array creation throw, so newArray(-3) returns a
            // zero-length array instead.
            if (size < 0) {
                return new DownloadData[0];
            } else {
                return new DownloadData[size];
            }
        }

        @Override
        public DownloadData createFromParcel(Parcel parcel) {
            // A null parcel yields a default instance rather than reaching the constructor whose
            // parcel argument is marked NonNull.
            if (parcel == null) {
                return new DownloadData();
            } else {
                return new DownloadData(parcel);
            }
        }
    };

    public DownloadData() {
        super();
    }

    public DownloadData(@NonNull Parcel parcel) {
        super(parcel);
    }

    @Override
    public String toString() {
        // Every value is read through the base getters. Url, path, name and lastModify are wrapped
        // in single quotes, and the rest are printed bare.
        return "DownloadData{"
                + "url='"
                + super.getUrl()
                + '\''
                + ", path='"
                + super.getPath()
                + '\''
                + ", name='"
                + super.getName()
                + '\''
                + ", currentLength="
                + super.getCurrentLength()
                + ", totalLength="
                + super.getTotalLength()
                + ", percent="
                + super.getPercent()
                + ", status="
                + super.getStatus()
                + ", childTaskCount="
                + super.getChildTaskCount()
                + ", date="
                + super.getDate()
                + ", lastModify='"
                + super.getLastModify()
                + '\''
                + '}';
    }
}
