// Stand-in for React Native's com.facebook.react.uimanager.IllegalViewOperationException: a view operation named a
// view that isn't there.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
