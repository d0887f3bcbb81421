// Stand-in for React Native's com.facebook.react.shell.MainReactPackage: the core package. Of React Native's core
// modules only PermissionsAndroid (PermissionsModule) is here; it has no view managers. As React Native's Fresco
// module does when the context starts, it initializes Fresco unless the app already has, with Java-side memory and
// transcoder (Fresco's native libraries are built for Android devices only).
package com.facebook.react.shell;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {
    public MainReactPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(reactContext.getApplicationContext(),
                    ImagePipelineConfig.newBuilder(reactContext.getApplicationContext())
                            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                            .build());
        }
        List<NativeModule> modules = new ArrayList<>(1);
        modules.add(new PermissionsModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
