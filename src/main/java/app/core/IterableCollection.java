/*
 * Marker interface that only extends the raw Iterable type and declares no methods of its own.
 */
package app.core;

public interface IterableCollection extends Iterable {
}
