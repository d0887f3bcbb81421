// Stand-in for the app gallery base library: com.huawei.appgallery.base.os.HwDeviceIdEx, the device's unique id
// and its kind. Only Huawei devices hand out a real UDID (realType 1); here there is none, so the id is ""
// with realType 0.
package com.huawei.appgallery.base.os;

import android.content.Context;

public class HwDeviceIdEx {
    public static final int TYPE_NONE = 0;

    public static final int TYPE_UDID = 1;

    private final Context context;

    public HwDeviceIdEx(Context context) {
        this.context = context;
    }

    public UniqueId getUniqueId() {
        return new UniqueId(TYPE_NONE, "");
    }

    public static class UniqueId {
        public final int realType;

        public final String id;

        public UniqueId(int realType, String id) {
            this.realType = realType;
            this.id = id;
        }
    }
}
