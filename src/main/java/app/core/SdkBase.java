package app.core;

/**
 * SdkBase
 */
public interface SdkBase extends Identifier {
}
