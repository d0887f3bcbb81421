/*
 * Two no-argument notifications for the network becoming available or unavailable.
 */
package app.core;

public interface NetworkStateListener {

    void onAvailable();

    void onUnavailable();

}
