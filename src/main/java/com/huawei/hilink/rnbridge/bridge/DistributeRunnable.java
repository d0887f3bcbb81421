package com.huawei.hilink.rnbridge.bridge;

/**
 * 分发任务：在分发线程上处理队列中所有待分发的JS调用
 */
final class DistributeRunnable implements Runnable {
    private final Distribute distribute;

    DistributeRunnable(Distribute distribute) {
        this.distribute = distribute;
    }

    @Override
    public void run() {
        Distribute.processQueue(distribute);
    }
}
