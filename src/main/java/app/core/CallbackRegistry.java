/*
 * Holds two maps, pending and active, from DigestUpdatable keys to UpgradeTask values; it declares
 * no methods.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

final class CallbackRegistry {
    final Map<DigestUpdatable, UpgradeTask<?>> pendingCallbacks = new HashMap<>();
    final Map<DigestUpdatable, UpgradeTask<?>> activeCallbacks = new HashMap<>();

    CallbackRegistry() {
    }
}
