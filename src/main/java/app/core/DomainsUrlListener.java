/*
 * Callback contract delivering a string result and integer progress codes.
 */
package app.core;

public interface DomainsUrlListener {
    void onResult(String result);
    void onProgress(int code);
}
