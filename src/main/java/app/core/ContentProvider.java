/*
 * Supplies an EncodedValue on demand through its single get method.
 */
package app.core;

public interface ContentProvider {
    EncodedValue get();
}
