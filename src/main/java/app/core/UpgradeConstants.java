/*
 * Holds one shared constant, a boxed default timeout of 6 with no unit stated.
 */
package app.core;

public final class UpgradeConstants {
    public static final Long defaultTimeout = 6L;
}
