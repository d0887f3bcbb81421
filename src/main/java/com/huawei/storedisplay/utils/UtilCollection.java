package com.huawei.storedisplay.utils;

import android.text.TextUtils;

import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.bean.UpdatePlayStatus;

import java.util.Collection;
import java.util.List;

/**
 * List checks of the store display.
 */
public final class UtilCollection {
    private UtilCollection() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return true when there is no song, or a song lacks its play url
     */
    public static boolean isPlayUrlEmpty(List<ContentInfosBean> songs) {
        if (isEmpty(songs)) {
            return true;
        }
        for (ContentInfosBean song : songs) {
            if (song == null || TextUtils.isEmpty(song.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when a cache report entry is missing or has a state other than 0 (caching) and
     *     2 (cached)
     */
    public static boolean isPlayStatusError(List<UpdatePlayStatus> statusList) {
        if (isEmpty(statusList)) {
            return false;
        }
        for (UpdatePlayStatus status : statusList) {
            if (status == null || status.getUrl() == null || (status.getStatus() != 0 && status.getStatus() != 2)) {
                return true;
            }
        }
        return false;
    }
}
