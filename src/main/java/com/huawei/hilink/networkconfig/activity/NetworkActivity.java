/*
 * Base screen for the network-configuration pages. When the system is restoring a saved view tree,
 * onCreate relaunches the app from its launch entry and closes this screen. Otherwise it sets up
 * the Fresco image pipeline, a transparent status bar and a message handler registered with the
 * application. That handler is removed in onDestroy and closes the screen when it gets message
 * 100006. A trim callback made during Fresco setup clears Fresco's memory caches when onLowMemory
 * fires.
 */
package com.huawei.hilink.networkconfig.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.huawei.hilink.common.base.BaseActivity;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.networkconfig.R;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.WeakHandler;

public abstract class NetworkActivity extends BaseActivity {
    private static final String tag = NetworkActivity.class.getSimpleName();
    /**
     * The handler is built around this instance but is registered with the application only on the
     * normal onCreate path, not on the relaunch path.
     */
    protected ActivityHandler activityHandler = new ActivityHandler(this);
    private MemoryTrimmableRegistry memoryTrimmableRegistry;
    /**
     * Both fields stay null when onCreate takes the relaunch path and returns before initFresco,
     * which is why onLowMemory and onDestroy check them first.
     */
    private MemoryTrimCallback trimCallback;

    /**
     * 页面初始化
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The view-hierarchy key appears when the activity is being recreated from saved
            // state. In that case the page is not rebuilt: the app is started again from its
            // launcher entry with CLEAR_TOP, and this instance finishes.
            boolean hasViewTree = savedInstanceState.containsKey("android:viewHierarchyState");
            if (hasViewTree) {
                AppLogger.warnLog(tag, "savedInstanceState is not null, app reload");
                Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                if (intent == null) {
                    AppLogger.warnLog(tag, "launch intent is null");
                    finish();
                    return;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        initFresco();
        CommonUtil.setStatusBarTransparent(this);
        BaseApplication.getInstance().registerHandler(activityHandler);
    }

    private void initFresco() {
        // The no-op registry does not send trim events itself, so in the shown code this callback
        // is reached only through the explicit call in onLowMemory.
        memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        trimCallback = new MemoryTrimCallback();
        memoryTrimmableRegistry.registerMemoryTrimmable(trimCallback);

        // 30 * 1024 * 1024 = 31,457,280 bytes, a 30 MiB cap on the disk cache. The cache sits
        // under the external cache directory, in a folder named after the app.
        final int mainDiskMaxCacheSize = 30 * 1024 * 1024;

        AppLogger.infoLog(tag, "initFresco init config");
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(getApplicationContext())
            .setBaseDirectoryPath(getExternalCacheDir())
            .setBaseDirectoryName(getString(R.string.app_name))
            .setMaxCacheSize(mainDiskMaxCacheSize)
            .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
            .setMainDiskCacheConfig(diskCacheConfig)
            .setDownsampleEnabled(true)
            .setResizeAndRotateEnabledForNetwork(true)
            .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
            .build();
        Fresco.initialize(this, config);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (trimCallback != null) {
            // This trim type is one of the three the callback matches, so a low-memory signal
            // always clears Fresco's memory caches once initFresco has run.
            trimCallback.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().unregisterHandler(activityHandler);
        if (memoryTrimmableRegistry != null) {
            memoryTrimmableRegistry.unregisterMemoryTrimmable(trimCallback);
        }
    }

    /**
     * Gets the activity back as the reference object from its WeakHandler base. It ignores
     * messages once the activity is finishing and finishes it when what is 100006.
     */
    protected static final class ActivityHandler extends WeakHandler {
        ActivityHandler(NetworkActivity holdActivity) {
            super(holdActivity);
        }

        @Override
        public final void onMessage(Object reference, Message msg) {
            NetworkActivity activity = (NetworkActivity) reference;
            if (msg != null && activity != null) {
                if (activity.isFinishing()) {
                    AppLogger.errorLog(tag, "activity is finishing");
                    return;
                }
                AppLogger.infoFormatted(tag, "what:%{public}d", msg.what);
                if (msg.what == 100006) {
                    AppLogger.infoLog(tag, "Get message MessageId.Clear All Activity");
                    activity.finish();
                }
            } else {
                AppLogger.warnLog(tag, "message is null");
            }
        }
    }

    /**
     * Matches by suggested trim ratio, not by enum identity. Any trim type that shares a ratio
     * with one of the three listed types also clears the memory caches; all other types only log.
     */
    static final class MemoryTrimCallback implements MemoryTrimmable {
        @Override
        public final void trim(MemoryTrimType trimType) {
            if (trimType == null) {
                AppLogger.warnLog(tag, "initFresco trimType is null");
                return;
            }
            final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

            if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio ||
                MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio ||
                MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
            ) {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                AppLogger.infoLog(tag, "initFresco out of Memory");
            } else {
                AppLogger.infoLog(tag, "initFresco no out of Memory");
            }
        }
    }
}
