/*
 * Registers, under the module name "TranslucentModalHostView", a view manager that reuses the
 * translucent modal manager but builds CustomisedReactModalHostView instances.
 * canOverrideExistingModule returns true so it may replace an already registered module of that
 * name.
 */
package com.huawei.hilink.rnbridge.modal;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostView;

import me.listenzz.modal.TranslucentModalHostManager;

@ReactModule(name = CustomisedReactModalHostManager.REACT_CLASS)
public class CustomisedReactModalHostManager extends TranslucentModalHostManager {
    protected static final String REACT_CLASS = "TranslucentModalHostView";

    @Override
    public ReactModalHostView createViewInstance(ThemedReactContext context) {
        return new CustomisedReactModalHostView(context);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
