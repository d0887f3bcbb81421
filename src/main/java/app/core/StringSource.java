/*
 * Read-only accessors for a value, key, summary and name.
 */
package app.core;

public interface StringSource {
    String getValue();

    String getKey();

    String getSummary();

    String getName();
}
