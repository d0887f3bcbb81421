/*
 * Translucent modal host view that adds hardware-key handling to its dialog. It keeps its own copy
 * of the close listener, and after each showOrUpdate it installs a key listener on the dialog.
 * Key-down events and non-back key-up events are forwarded to the current Activity, while a
 * back-key release calls the close listener instead. The listener must be set through
 * setOnRequestCloseListener before a back press can close the modal this way.
 */
package com.huawei.hilink.rnbridge.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.modal.ReactModalHostView;

import me.listenzz.modal.TranslucentModalHostView;

import app.core.NullCheckUtils;

public class CustomisedReactModalHostView extends TranslucentModalHostView {
    /**
     * Copy of the listener handed to the superclass, kept so the key listener can reach it; null
     * until setOnRequestCloseListener is called.
     */
    protected ReactModalHostView.OnRequestCloseListener onRequestCloseListener;

    public CustomisedReactModalHostView(Context context) {
        super(context);
    }

    @Override
    public void setOnRequestCloseListener(ReactModalHostView.OnRequestCloseListener listener) {
        super.setOnRequestCloseListener(listener);
        this.onRequestCloseListener = listener;
    }

    /**
     * Returns the host Activity only when the view's context is a ReactContext; otherwise null,
     * and key events are then not forwarded.
     */
    private Activity getCurrentActivity() {
        Context currentContext = getContext();
        if (currentContext instanceof ReactContext) {
            return ((ReactContext) currentContext).getCurrentActivity();
        }
        return null;
    }

    @Override
    public void showOrUpdate() {
        super.showOrUpdate();
        // showOrUpdate may leave no dialog, in which case no key listener is attached.
        Dialog dialog = getDialog();
        if (NullCheckUtils.isNullOrEmpty(dialog)) {
            return;
        }
        // Dialog holds a single key listener, so each call replaces the previous one and repeated
        // updates do not stack handlers.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
               @Override
               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                   if (NullCheckUtils.isNullOrEmpty(dialog) || NullCheckUtils.isNullOrEmpty(event)) {
                       return false;
                   }
                   // The returned boolean tells the dialog whether the key was consumed; false
                   // lets the dialog's default key handling run.
                   switch (event.getAction()) {
                       case KeyEvent.ACTION_DOWN:
                           Activity downActivity = getCurrentActivity();
                           if (downActivity != null) {
                               return downActivity.onKeyDown(keyCode, event);
                           }
                           break;
                       case KeyEvent.ACTION_UP:
                           // Back key closes the modal when a close listener is set
                           if ((keyCode == KeyEvent.KEYCODE_BACK) && ((onRequestCloseListener != null) && !"".equals(onRequestCloseListener) && !"null".equals(onRequestCloseListener))) {
                               onRequestCloseListener.onRequestClose(dialog);
                               return true;
                           }
                           Activity upActivity = getCurrentActivity();
                           if (upActivity != null) {
                               return upActivity.onKeyUp(keyCode, event);
                           }
                           break;
                       default:
                           break;
                   }
                   return false;
               }
        });
    }
}
