/*
 * Holds one row's title and effect text, read directly by PermissionAdapter in the same package.
 */
package app.core;

import androidx.annotation.NonNull;

public final class PermissionItem {
    String effect;
    String title;

    public PermissionItem(@NonNull String title, @NonNull String effect) {
        this.title = title;
        this.effect = effect;
    }
}
