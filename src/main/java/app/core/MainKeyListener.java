/*
 * Stateless dialog key listener, shared through INSTANCE, that consumes a key when
 * MainActivity.isSearchKey accepts its code and lets every other key through.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.smartspeaker.MainActivity;

public final class MainKeyListener implements DialogInterface.OnKeyListener {
    public static final MainKeyListener INSTANCE = new MainKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return MainActivity.isSearchKey(keyCode);
    }
}
