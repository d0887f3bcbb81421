// Stand-in for React Native's com.facebook.react.uimanager.ReactPointerEventsView: a view with a pointerEvents
// setting.
package com.facebook.react.uimanager;

public interface ReactPointerEventsView {
    PointerEvents getPointerEvents();
}
