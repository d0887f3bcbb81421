package com.huawei.hilink.networkconfig.logic;

/**
 * A network configuration task (soft AP multicast, CoAP discovery) that can be started, paused
 * and stopped.
 */
public abstract class AccessNetWorkTask {
    /**
     * Starts (or resumes) the task.
     */
    public abstract void startTask();

    /**
     * Pauses the task; startTask resumes it.
     */
    public abstract void pauseTask();

    /**
     * Stops the task and releases what it holds.
     */
    public abstract void stopTask();
}
