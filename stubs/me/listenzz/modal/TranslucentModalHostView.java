// Stand-in for react-native-translucent-modal's me.listenzz.modal.TranslucentModalHostView: a modal host view whose
// dialog lets the content show through the status bar.
package me.listenzz.modal;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.views.modal.ReactModalHostView;

public class TranslucentModalHostView extends ReactModalHostView {
    public TranslucentModalHostView(Context context) {
        super(context);
    }

    @Override
    public void showOrUpdate() {
        super.showOrUpdate();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
