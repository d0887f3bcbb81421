/*
 * Five plain constants with no fields or behaviour of their own.
 */
package app.core;

public enum ImageDataSource {
    LOCAL,

    REMOTE,

    DATA_DISK_CACHE,

    RESOURCE_DISK_CACHE,

    MEMORY_CACHE
}
