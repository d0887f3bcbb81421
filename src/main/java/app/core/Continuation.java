/*
 * Maps a task result, read from a holder, to a continuation result.
 */
package app.core;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(ReferenceHolder<TTaskResult> holder) throws Exception;
}
