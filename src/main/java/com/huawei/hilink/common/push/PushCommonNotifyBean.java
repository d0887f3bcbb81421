/*
 * Generic push payload whose notification text is its description, or an empty string when that is
 * null or empty.
 */
package com.huawei.hilink.common.push;

import android.text.TextUtils;

public class PushCommonNotifyBean extends NotifyBaseBean {
    // 描述
    private String mMsgDescription;

    @Override
    public String getNotifyMsg() {
        String notifyMsg = "";
        if (!TextUtils.isEmpty(mMsgDescription)) {
            notifyMsg = mMsgDescription;
        }
        return notifyMsg;
    }
}
