/*
 * Lazily created, process-wide holder for an IWXAPI reference. getInstance uses double-checked
 * locking on a private lock with a volatile field, so exactly one holder is built even under
 * concurrent first calls.
 */
package app.core;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApiHolder {
    public static final String TAG = WxApiHolder.class.getSimpleName();
    private static final byte[] lock = new byte[0];
    private static volatile WxApiHolder instance;
    public IWXAPI api;
    Context context;

    private WxApiHolder(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored. The
     * api field is public and is not set in this class.
     */
    public static WxApiHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WxApiHolder(context);
                }
            }
        }
        return instance;
    }
}
