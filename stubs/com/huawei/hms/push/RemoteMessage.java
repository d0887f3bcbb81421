// Stand-in for Huawei Mobile Services (HMS) push kit: com.huawei.hms.push.RemoteMessage, a data message
// delivered to an HmsMessageService. It is built from the extras handed in with the message
// (key "data": the message body).
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    public static final String KEY_DATA = "data";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getData() {
        String data = bundle.getString(KEY_DATA);
        return data == null ? "" : data;
    }
}
