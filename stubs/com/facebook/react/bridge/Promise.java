// Stand-in for React Native's com.facebook.react.bridge.Promise: a native method settles the JavaScript promise
// through it. The JavaScript side (the start command's call runner) supplies the implementation.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);

    void reject(String message);
}
