package app.core;

/**
 * 状态回调接口
 *
 */
public interface StatusCallback {

    /**
     * 开始
     */
    void onStart();

    /**
     * 停止
     */
    void onStop();
}
