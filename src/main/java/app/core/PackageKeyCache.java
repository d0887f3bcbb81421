/*
 * Gives each package name one key object for the life of the process and caches it in a static
 * concurrent map. The key is built from the installed version code. If the package info lookup
 * fails, a random UUID is used instead, so that key is unique to this process run.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PackageKeyCache {
    private static final ConcurrentMap<String, DigestUpdatable> cache =
            new ConcurrentHashMap<>();

    @NonNull
    public static DigestUpdatable forContext(@NonNull Context context) {
        String packageName = context.getPackageName();
        DigestUpdatable key = cache.get(packageName);
        if (key == null) {
            PackageInfo info = getPackageInfo(context);
            String versionCode =
                    info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
            key = new ObjectKey(versionCode);
            // If another thread stored a key first, that key is returned instead, so every caller
            // sees the same key for a package.
            DigestUpdatable existing = cache.putIfAbsent(packageName, key);
            if (existing != null) {
                key = existing;
            }
        }

        return key;
    }

    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
