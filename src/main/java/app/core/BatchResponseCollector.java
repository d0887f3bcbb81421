/*
 * Collects responses from an expected number of requests and fires onFamilyCallCallback once the
 * received count reaches that number. The callback gets the last non-200 status seen (or 200) and
 * the response object of the call that reached the threshold. Counting happens under a lock, and
 * the callback runs outside it.
 */
package app.core;

import java.net.HttpURLConnection;

/**
 * 请求回调分组处理类
 */
public abstract class BatchResponseCollector {
    private static final String TAG = BatchResponseCollector.class.getSimpleName();

    /**
     * This lock is static, so every collector instance synchronizes on this one monitor.
     */
    private static final Object LOCK = new Object();

    private static final int DEFAULT_COUNT = 1;

    private int mWaitCount = 0;

    private int mReceiveCount = 0;

    private int mStatusCode = HttpURLConnection.HTTP_OK;

    public BatchResponseCollector() {
        this.mWaitCount = DEFAULT_COUNT;
    }

    /**
     * 构造方法
     *
     * @param waitCount 用于统计总共有几个请求
     */
    public BatchResponseCollector(int waitCount) {
        this.mWaitCount = waitCount;
    }

    /**
     * 用于统计一次请求的状态码
     * 只要其中一个请求的状态码不为200，最终的statusCode就为该状态码
     *
     * @param statusCode 请求状态码
     * @param responseObj 请求回调对象
     */
    public void onBatchCallCallback(int statusCode, Object responseObj) {
        boolean callbackNow = false;
        synchronized (LOCK) {
            // A later failure overwrites an earlier one: with a wait count of 3 and statuses 200,
            // 500, 404, the callback gets 404.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                mStatusCode = statusCode;
            }

            mReceiveCount++;

            AppLogger.infoLog(TAG, "onBatchCallCallback statusCode:", statusCode, " mWaitCount:", mWaitCount,
                " mReceiveCount:", mReceiveCount);

            // Counts are never reset, so each call after the threshold fires the callback again. A
            // wait count of zero or less fires on the first call.
            if (mReceiveCount >= mWaitCount) {
                // 当前已经收集完成
                callbackNow = true;
            }
        }

        // 收集完成后才回调
        if (callbackNow) {
            onFamilyCallCallback(mStatusCode, responseObj);
        }
    }

    /**
     * 该回调由SDK实现进行判断的，需要用户自己去实现
     *
     * @param statusCode 只要其中一个状态码不为200，就返回该错误码
     * @param respObj 根据各个请求回调类型统一封装的实例
     */
    public abstract <T> void onFamilyCallCallback(int statusCode, T respObj);
}
