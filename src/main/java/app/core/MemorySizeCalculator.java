/*
 * Computes three memory budgets in bytes: an array pool, a bitmap pool and a memory cache. Builder
 * gathers the defaults and device facts, and the constructor derives all three sizes from it once
 * and keeps them in public final fields. The two caches are sized from screen pixels. If they do
 * not fit in the share of the app's memory class left after the array pool, they are scaled down
 * together.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
    private final Context context;
    public final int arrayPoolSizeBytes;
    public final int bitmapPoolSize;
    public final int memoryCacheSize;

    public MemorySizeCalculator(MemorySizeCalculator.Builder builder) {
        this.context = builder.context;
        ActivityManager activityManager = builder.activityManager;
        // This stays false below API 19, so older devices are treated as low-RAM and get the
        // halved array pool and the lower multiplier.
        boolean notLowRamForArrayPool = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notLowRamForArrayPool = !activityManager.isLowRamDevice();
        }

        // With the 4194304-byte default, a low-RAM device gets 2097152 bytes.
        this.arrayPoolSizeBytes = !notLowRamForArrayPool ? builder.arrayPoolSizeBytes / 2 : builder.arrayPoolSizeBytes;
        ActivityManager managerForCaches = builder.activityManager;
        float maxSizeMultiplier = builder.maxSizeMultiplier;
        float lowMemoryMaxSizeMultiplier = builder.lowMemoryMaxSizeMultiplier;
        boolean notLowRamForCaches = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notLowRamForCaches = !managerForCaches.isLowRamDevice();
        }
        // Low-RAM devices may use 33% of the memory class and other devices 40%.
        final float multiplier = !notLowRamForCaches ? lowMemoryMaxSizeMultiplier : maxSizeMultiplier;
        final int maxSize = managerForCaches.getMemoryClass() * 1024 * 1024;
        // Example: a memory class of 256 gives 268435456 bytes, and times 0.4 that is 107374182
        // after rounding.
        final int memoryClassBytes = Math.round(maxSize * multiplier);
        final DisplayMetricsProvider screenDimensions = builder.displayMetricsProvider;
        final int widthPixels = screenDimensions.getWidth();
        final int heightPixels = screenDimensions.getHeight();
        // Each screen counts four bytes per pixel. A 1080 by 1920 screen is 8294400 bytes, so one
        // pool screen and two cache screens target 8294400 and 16588800 bytes.
        int targetBitmapPoolSize = Math.round(widthPixels * heightPixels * 4 * builder.bitmapPoolScreens);
        int targetMemoryCacheSize = Math.round(widthPixels * heightPixels * 4 * builder.memoryCacheScreens);
        int targetSize = targetBitmapPoolSize + targetMemoryCacheSize;
        // The array pool is taken out first. In the example, 107374182 minus 4194304 leaves
        // 103179878 bytes, which is enough for the 24883200-byte combined target.
        int availableSize = memoryClassBytes - this.arrayPoolSizeBytes;
        if (targetSize <= availableSize) {
            this.memoryCacheSize = targetMemoryCacheSize;
            this.bitmapPoolSize = targetBitmapPoolSize;
        } else {
            // When the targets do not fit, the available bytes are split in proportion to the
            // screen counts. With 2 and 1 screens, the memory cache gets two thirds.
            float part = (float)availableSize / (builder.memoryCacheScreens + builder.bitmapPoolScreens);
            this.memoryCacheSize = Math.round(part * builder.memoryCacheScreens);
            this.bitmapPoolSize = Math.round(part * builder.bitmapPoolScreens);
        }

        if (Log.isLoggable("MemorySizeCalculator", Log.DEBUG)) {
            String memoryCacheString = Formatter.formatFileSize(this.context, this.memoryCacheSize);
            String poolString = Formatter.formatFileSize(this.context, this.bitmapPoolSize);
            String arrayString = Formatter.formatFileSize(this.context, this.arrayPoolSizeBytes);
            String memoryClassString = Formatter.formatFileSize(this.context, memoryClassBytes);
            int memoryClass = builder.activityManager.getMemoryClass();
            boolean isLowMemoryDevice = false;
            ActivityManager manager = builder.activityManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                isLowMemoryDevice = manager.isLowRamDevice();
            }

        }

    }

    /**
     * Reads the screen size in pixels from DisplayMetrics for the per-screen byte targets.
     */
    static final class ScreenDimensions implements DisplayMetricsProvider {
        private final DisplayMetrics displayMetrics;

        ScreenDimensions(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        @Override
        public final int getWidth() {
            return this.displayMetrics.widthPixels;
        }

        @Override
        public final int getHeight() {
            return this.displayMetrics.heightPixels;
        }
    }

    public static final class Builder {
        /**
         * API levels below 26 reserve four screens for the bitmap pool, and newer levels reserve
         * one.
         */
        static final int DEFAULT_BITMAP_POOL_SCREENS = Build.VERSION.SDK_INT < Build.VERSION_CODES.O?4:1;
        float bitmapPoolScreens;
        /**
         * By default the memory cache holds two screens' worth of pixels.
         */
        float memoryCacheScreens = 2.0F;
        float maxSizeMultiplier;
        float lowMemoryMaxSizeMultiplier;
        int arrayPoolSizeBytes;
        ActivityManager activityManager;
        DisplayMetricsProvider displayMetricsProvider;
        final Context context;

        public Builder(Context context) {
            this.bitmapPoolScreens = DEFAULT_BITMAP_POOL_SCREENS;
            this.maxSizeMultiplier = 0.4F;
            this.lowMemoryMaxSizeMultiplier = 0.33F;
            // 4194304 bytes is 4 MiB.
            this.arrayPoolSizeBytes = 4194304;
            this.context = context;
            // "activity" is the value of Context.ACTIVITY_SERVICE, so this returns the
            // ActivityManager that is queried for the memory class and the low-RAM state.
            this.activityManager = (ActivityManager)context.getSystemService("activity");
            this.displayMetricsProvider = new ScreenDimensions(context.getResources().getDisplayMetrics());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean lowMemoryDevice = false;
                ActivityManager manager = this.activityManager;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    lowMemoryDevice = manager.isLowRamDevice();
                }

                // On low-RAM API 26+ devices, bitmapPoolScreens becomes 0, so the bitmap pool
                // target is 0 bytes.
                if(lowMemoryDevice) {
                    this.bitmapPoolScreens = 0.0F;
                }
            }

        }
    }

    /**
     * Source of the screen width and height in pixels, read once by the constructor.
     */
    interface DisplayMetricsProvider {
        int getWidth();

        int getHeight();
    }
}
