package app.core;

import com.huawei.hilink.networkconfig.common.EncryptProtal;

/**
 * The white-box encryption mode a device advertises, as the number AddDeviceInfo keeps
 * (100, 101 or 110; 0 when the character tells none). Read as EncryptProtal reads it.
 */
public final class EncryptMode {
    public final int value;

    public EncryptMode(String modeChar) {
        String method = new EncryptProtal(modeChar).getEncryptMethod();
        int mode = 0;
        if (!method.isEmpty()) {
            mode = Integer.parseInt(method);
        }
        this.value = mode;
    }
}
