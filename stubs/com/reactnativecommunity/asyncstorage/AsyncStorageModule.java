// Stand-in for @react-native-community/async-storage's com.reactnativecommunity.asyncstorage.AsyncStorageModule ("RNCAsyncStorage"): a plain native module, with no methods here.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AsyncStorageModule extends ReactContextBaseJavaModule {
    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCAsyncStorage";
    }
}
