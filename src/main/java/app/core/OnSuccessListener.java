/*
 * Callback that receives the result of a successful operation.
 */
package app.core;

public interface OnSuccessListener<TResult> {

  void onSuccess(TResult result);
}
