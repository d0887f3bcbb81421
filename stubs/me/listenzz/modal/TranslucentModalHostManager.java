// Stand-in for react-native-translucent-modal's me.listenzz.modal.TranslucentModalHostManager
// ("TranslucentModalHostView"): makes the translucent modal host views, shows each after its properties are set and
// dismisses it when dropped.
package me.listenzz.modal;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.modal.ReactModalHostView;

public class TranslucentModalHostManager extends ViewGroupManager<ReactModalHostView> {
    @Override
    public String getName() {
        return "TranslucentModalHostView";
    }

    @Override
    public ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new TranslucentModalHostView(reactContext);
    }

    @Override
    protected void onAfterUpdateTransaction(ReactModalHostView view) {
        super.onAfterUpdateTransaction(view);
        view.showOrUpdate();
    }

    @Override
    public void onDropViewInstance(ReactModalHostView view) {
        super.onDropViewInstance(view);
        view.onDropInstance();
    }
}
