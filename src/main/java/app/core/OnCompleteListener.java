/*
 * Callback interface that receives the finished Task through onComplete.
 */
package app.core;

/**
 * 任务完成监听器
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
