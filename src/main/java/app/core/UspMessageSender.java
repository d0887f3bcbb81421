/*
 * Implements UspSysInterface by posting each (what, obj) pair to one static main-thread Handler,
 * which passes it on to UspSys.driveMsg. Messages therefore reach UspSys in send order on the main
 * thread, whichever thread sends them. It also reports the native library directory using the
 * stored Context.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

/**
 * UspSys的消息发送及库路径实现
 */
public final class UspMessageSender implements UspSysInterface {
    // 在主线程把消息交给UspSys处理
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            UspSys.driveMsg(message.what, message.obj);
        }
    };
    private Context context = null;

    public UspMessageSender(Context context) {
        this.context = context;
    }

    @Override
    public final int sendMessage(int what, Object obj) {
        Message message = mainHandler.obtainMessage(what, obj);
        boolean result = mainHandler.sendMessage(message);
        // Returns 0 when the message was queued and 1 when the Handler refused it, for example
        // because the main looper is quitting.
        return result ? 0 : 1;
    }

    @Override
    public final String getLibPath() {
        if (this.context == null) {
            return null;
        }
        // Above API 9, the directory comes from ApplicationInfo. Older devices use a path built
        // from the package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            return this.context.getApplicationInfo().nativeLibraryDir;
        }
        return "/data/data/" + this.context.getPackageName() + "/lib";
    }

    @Override
    public final void loadThirdLibrary() {
    }

    @Override
    public final String getLibIgnore() {
        return null;
    }
}
