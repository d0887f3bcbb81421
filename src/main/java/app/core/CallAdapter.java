package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * Hands a local sign-out result to the pending logout call, as the account manager reports it.
 */
public final class CallAdapter implements EventCallback<CallbackHolder> {
    private final IBaseCall call;

    public CallAdapter(IBaseCall call) {
        this.call = call;
    }

    @Override
    public final void onResult(CallbackHolder holder) {
        HmsLoginManager.handleSignOutResult(this.call, new SignOutResponse(holder == null ? null : holder.callback));
    }
}
