// Stand-in for React Native's com.facebook.react.uimanager.UIBlock: work run on the native views.
package com.facebook.react.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
