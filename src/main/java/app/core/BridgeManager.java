/*
 * Holds one process-wide bridge object exposing a shared ClazzManager and a settable JsCallModule
 * slot, created lazily by getInstance with double-checked locking.
 */
package app.core;

import com.huawei.hilink.rnbridge.bridge.ClazzManager;
import com.huawei.hilink.rnbridge.bridge.JsCallModule;

public final class BridgeManager {
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile BridgeManager instance = null;
    private static final Object lock = new Object();
    public final ClazzManager clazzManager = ClazzManager.getInstance();
    public JsCallModule jsCallModule;

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BridgeManager();
                }
            }
        }
        return instance;
    }
}
