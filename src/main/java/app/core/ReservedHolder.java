/*
 * Empty final class with no members; an instance carries no state or behavior.
 */
package app.core;

public final class ReservedHolder {
}
