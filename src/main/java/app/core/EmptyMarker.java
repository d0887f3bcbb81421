/*
 * Declares no members; implementing it only adds this type.
 */
package app.core;

public interface EmptyMarker {
}
