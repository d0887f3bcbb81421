/*
 * Implements the platform hooks that UspSys needs on Android. Messages raised through sendMessage
 * are posted to the main thread and passed back to UspSys.driveMsg there. getLibPath finds and
 * loads the base native library and reports the directory it lives in.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import java.io.File;

// UspSysInterface implement for Android.
public class UspOsAndroid implements UspSysInterface {
    private static final String LOG_TAG = "UspOsAndroid";
    private Context mContext;

    public UspOsAndroid(Context context) { 
        super();
        mContext = context;
    }

    /**
     * Returns 0 when the message was queued on the main looper, and 1 when Handler.sendMessage
     * refused it.
     */
    @Override
    public int sendMessage(int what, Object obj) {
        Message message = mJniMsgHandler.obtainMessage(what, obj);
        boolean bSend = mJniMsgHandler.sendMessage(message);
        return bSend ? 0 : 1;
    }

    /**
     * Static, so every instance shares one handler. Because it is bound to the main looper,
     * driveMsg runs on the main thread whichever thread sent the message.
     */
    private final static Handler mJniMsgHandler =  new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) { 
                return;
            }
            UspSys.driveMsg(msg.what, msg.obj);
        }
    };

    /**
     * Returns null when there is no context, when libuspbase.so is absent, or when loading it
     * throws UnsatisfiedLinkError. A non-null result is a directory whose base library is already
     * loaded.
     */
    @Override
    public String getLibPath() {
        String strLibPath = null;
        if (mContext == null) {
            return strLibPath; 
        }
        // Newer platforms report the native library directory directly; on GINGERBREAD and older
        // it is built from the package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            strLibPath = mContext.getApplicationInfo().nativeLibraryDir;
        } else {
            strLibPath= "/data/data/" + mContext.getPackageName() + "/lib";
        }
        try {
            String strFullPath = strLibPath + "/" + "libuspbase.so";
            File file = new File(strFullPath);
            if (false == file.exists()) {
                return null;
            }
            System.load(strFullPath);
            return strLibPath;
        } catch (UnsatisfiedLinkError  e) {
            return null;
        } 
    }

    @Override
    public String getLibIgnore() {
        return null;
    }

    @Override
    public void loadThirdLibrary() { 
    }
}
