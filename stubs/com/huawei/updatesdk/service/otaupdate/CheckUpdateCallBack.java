// Stand-in for the Huawei app update SDK: com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack, the answers of
// an update check. onUpdateInfo's intent carries "status" (UpdateSdkAPI.STATUS_*), "failcause",
// "compulsoryUpdateCancel" and, when there is a newer version, "updatesdk_update_info" (an ApkUpgradeInfo).
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
