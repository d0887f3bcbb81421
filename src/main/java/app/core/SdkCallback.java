package app.core;

/**
 * SdkCallback
 */
public interface SdkCallback extends SdkBase {
}
