/*
 * Two refresh entry points; implementations decide when refreshIfStale really refreshes.
 */
package app.core;

public interface GrsRefresher {
    void refresh();

    void refreshIfStale();
}
