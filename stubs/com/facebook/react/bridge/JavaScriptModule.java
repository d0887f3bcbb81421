// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: a JavaScript-side interface Java calls into.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
