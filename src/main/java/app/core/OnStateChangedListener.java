/*
 * Callback interface with one method that receives a boolean state.
 */
package app.core;

public interface OnStateChangedListener {
    void onStateChanged(boolean state);
}
