// Stand-in for React Native's com.facebook.react.bridge.NativeModule: a Java module JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
