/*
 * Defines a security provider named Hri, version 1.0, mapping two SecureRandom names to
 * implementation classes and marking RandomSeed as software-implemented.
 */
package app.core;

import java.security.Provider;

/**
 * provider for security
 */
public final class HriSecurityProvider extends Provider {

    private static final long serialVersionUID = -1924807242211883452L;

    protected HriSecurityProvider() {
        super("Hri", 1.0d, "Hri crypto");

        put("SecureRandom.RandomSeed",
                "com.huawei.smarthome.utils.RandomSeed");
        put("SecureRandom.BaseRandomSeed",
                "com.huawei.smarthome.utils.BaseRandomSeed");
        put("SecureRandom.RandomSeed ImplementedIn", "Software");
    }
}
