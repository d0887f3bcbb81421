// Stand-in for the EMUI framework extras com.huawei.android.os.BuildEx: build facts of EMUI devices. This is no EMUI
// build, so the EMUI SDK level is 0.
package com.huawei.android.os;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = 0;
    }
}
