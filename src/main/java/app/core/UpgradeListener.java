/*
 * Callback pair told when a LifecycleProvider is attached and when it is detached; neither
 * argument may be null.
 */
package app.core;

import androidx.annotation.NonNull;

/**
 * 升级监听器.
 */
public interface UpgradeListener {
  void onLifecycleAttached(@NonNull LifecycleProvider lifecycleProvider);

  void onLifecycleDetached(@NonNull LifecycleProvider lifecycleProvider);

}
