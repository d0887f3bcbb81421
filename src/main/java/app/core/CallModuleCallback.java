package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.rnbridge.bridge.CallModule;

public final class CallModuleCallback implements IBaseCall {
    private final CallModule module;

    public CallModuleCallback(CallModule callModule) {
        this.module = callModule;
    }

    /**
     * Forwards the error or result to CallModule, together with the module captured at
     * construction.
     */
    public final void handle(Throwable error, Object result) {
        CallModule.handleAuthCodeResult(this.module, error, result);
    }
}
