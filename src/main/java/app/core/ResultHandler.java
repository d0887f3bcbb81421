/*
 * Adapts an IBaseCall result into a StereoManager call: handle() forwards the throwable and result
 * object, together with the stored router, callback and request code, to
 * StereoManager.access$3200.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 返回结果的处理类实体
 *
 */
final class ResultHandler implements IBaseCall {
    private final StereoManager router;
    private final IBaseCall callback;
    private final int requestCode;

    public ResultHandler(StereoManager router,
                         IBaseCall callback, int requestCode) {
        this.router = router;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public final void handle(Throwable throwable, Object object) {
        StereoManager.access$3200(router, callback, requestCode, throwable, object);
    }
}
