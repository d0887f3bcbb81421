/*
 * Declares one callback, notifyChanged, invoked on implementers when something changes.
 */
package app.core;

public interface Resettable {
    void notifyChanged();
}
