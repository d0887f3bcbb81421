package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Address of the eab_calllog table that RichAddressBookProvider serves.
 */
public final class RichCalllogData {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.getAuthrutyUri(), "calllog");

    private RichCalllogData() {
    }
}
