/*
 * Holds a React Native UIManagerModule in a public final field for other classes to use.
 */
package app.core;

import com.facebook.react.uimanager.UIManagerModule;

public class UiManagerHolder {
    public final UIManagerModule uiManager;

    public UiManagerHolder(UIManagerModule uiManager) {
        this.uiManager = uiManager;
    }
}
