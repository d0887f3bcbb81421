/*
 * Declares error and result callbacks carrying a Bundle and a UseCase.Callback, plus a hook for
 * posting Runnables.
 */
package app.core;

import android.os.Bundle;

import com.huawei.hwid.UseCase;

/**
 * 回调接口
 */
public interface UseCaseCallback {
    void onError(Bundle bundle, UseCase.Callback callback);

    void onResult(Bundle bundle, UseCase.Callback callback);

    void postTask(Runnable runnable);
}
