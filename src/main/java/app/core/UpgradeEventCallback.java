/*
 * A single-method callback that receives an int code, a string and an object.
 */
package app.core;

public interface UpgradeEventCallback {
    void onEvent(int what, String arg0, Object arg1);
}
