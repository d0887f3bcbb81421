/*
 * Names four cache modes; the enum itself holds no values or behaviour beyond the constants.
 */
package app.core;

public enum CacheMode {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO
}
