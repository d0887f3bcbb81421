package app.core;

/**
 * Reports the outcome of an UpgradeTask, with a resource on success and none on failure.
 */
interface TaskResultListener {
    void onTaskSuccess(UpgradeTask<?> parent, DigestUpdatable type, EngineResource<?> status);
    void onTaskFailure(UpgradeTask<?> parent, DigestUpdatable type);
}
