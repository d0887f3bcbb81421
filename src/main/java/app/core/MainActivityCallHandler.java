/*
 * Adapts the IBaseCall callback to MainActivity.onAuthCodeResult, passing the stored activity
 * along with the error and result unchanged.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.MainActivity;

public final class MainActivityCallHandler implements IBaseCall {
    private final MainActivity activity;

    public MainActivityCallHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        MainActivity.onAuthCodeResult(this.activity, error, result);
    }
}
