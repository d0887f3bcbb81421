/*
 * Adapts the base-call callback interface by handing each result to a static AppVersionManager
 * method; the error argument is not forwarded.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

final class AppVersionCallback implements IBaseCall {
    private final AppVersionManager appVersionManager;

    public AppVersionCallback(AppVersionManager appVersionManager) {
        this.appVersionManager = appVersionManager;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        AppVersionManager.access$3200(result);
    }
}
