/*
 * Wraps an IBaseCall so that each handle call goes, together with the wrapped callback, to a
 * static StereoManager method instead of the wrapped callback directly.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 把回调结果转交给 StereoManager 处理
 */
final class CallbackForwarder implements IBaseCall {
    /**
     * 保留原始回调引用
     */
    private final IBaseCall delegate;

    public CallbackForwarder(IBaseCall iBaseCall) {
        delegate = iBaseCall;
    }

    @Override
    public final void handle(Throwable throwable, Object obj) {
        StereoManager.access$3400(delegate, throwable, obj);
    }
}
