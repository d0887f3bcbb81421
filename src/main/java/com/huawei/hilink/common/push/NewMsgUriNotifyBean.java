/*
 * Push payload for a message that carries a link, filled by Gson from the push JSON; getNotifyMsg
 * builds its text from the description and the link.
 */
package com.huawei.hilink.common.push;

import android.text.TextUtils;

public class NewMsgUriNotifyBean extends NotifyBaseBean {

    private String mMsgTitle;

    private String mMsgUrl;

    private String mMsgDescription;

    public String getMsgTitle() {
        return mMsgTitle;
    }

    public String getMsgUrl() {
        return mMsgUrl;
    }

    @Override
    public String getNotifyMsg() {
        String notifyMsg = mMsgUrl;
        // Description "Update" and link u give "Update:u"; without a description the text is the
        // link alone.
        if (!TextUtils.isEmpty(mMsgDescription)) {
            notifyMsg = mMsgDescription + ":" + mMsgUrl;
        }
        return notifyMsg;
    }
}
