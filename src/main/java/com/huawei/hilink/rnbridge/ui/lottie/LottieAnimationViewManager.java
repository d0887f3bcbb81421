/*
 * Bridges a Lottie animation view into React Native. Prop setters only record values in a per-view
 * ImageConfig, and onAfterUpdateTransaction pushes the whole config to the view after each batch
 * of prop updates. The play and reset commands are posted to the main looper. executePlay can
 * narrow the frame range from its arguments, then rewinds and plays, waiting for the first attach
 * when the view is not yet in a window. Configs live in a WeakHashMap keyed by view, so an entry
 * goes away once its view is no longer strongly reachable.
 */
package com.huawei.hilink.rnbridge.ui.lottie;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView.ScaleType;

import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

import app.core.ImageConfig;
import app.core.LottieArrayRunnable;
import app.core.LottieViewRunnable;
import app.core.AppLogger;
import app.core.NullCheckUtils;

/**
 * LottieAnimationViewManager class
 */
public class LottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {
    /**
     * Exported to JavaScript as the VERSION view constant by getExportedViewConstants.
     */
    private static final int VERSION = 1;

    /**
     * Positions in the play command's argument array: index 0 holds the start frame and index 1
     * the end frame.
     */
    private static final int END_FRAME_INDEX = 1;

    private static final int START_FRAME_INDEX = 0;

    private static final int NO_LOOP_FLAG = 0;

    private static final int DEFAULT_START_FRAME = 0;

    /**
     * A start or end frame equal to -1 makes executePlay leave the view's current min/max frame
     * range as it is.
     */
    private static final int DEFAULT_INVALID_FRAME_VALUE = -1;

    private static final String TAG = LottieAnimationViewManager.class.toString();

    /**
     * Command ids matched in receiveCommand; any other id is ignored.
     */
    private static final String COMMAND_PLAY_FLAG = "play";

    private static final String COMMAND_RESET_FLAG = "reset";

    /**
     * Holds one config per view. Entries are created lazily by getLottieAnimationViewProperties
     * and, being weak-keyed, do not keep a dropped view alive.
     */
    private Map<LottieAnimationView, ImageConfig> mPropertiesMap = new WeakHashMap<>();

    @Override
    public String getName() {
        // Name under which JavaScript refers to this native component.
        return "LottieAnimationView";
    }

    /**
     * createViewInstance method
     *
     * @param reactContext React Context
     * @return LottieAnimationView
     */
    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext reactContext) {
        LottieAnimationView view = new LottieAnimationView(reactContext);
        // Default scale type. commitTransaction replaces it only when a resizeMode prop has stored
        // a non-null scaleType.
        view.setScaleType(ScaleType.CENTER_INSIDE);
        return view;
    }

    /**
     * getExportedViewConstants method
     *
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>builder().put("VERSION", VERSION).build();
    }

    /**
     * receiveCommand method
     *
     * @param root      LottieAnimationView
     * @param commandID play or reset
     * @param args      ReadableArray: args
     */
    @Override
    public void receiveCommand(final LottieAnimationView root, final String commandID, final ReadableArray args) {
        // Work is posted to a Handler on the main looper, so the view calls run on the UI thread
        // whatever thread delivers the command.
        switch (commandID) {
            case COMMAND_PLAY_FLAG:
                new Handler(Looper.getMainLooper()).post(new LottieArrayRunnable(this, root, args));
                break;
            case COMMAND_RESET_FLAG:
                new Handler(Looper.getMainLooper()).post(new LottieViewRunnable(root));
                break;
            default:
                break;
        }
    }

    private void playOnMainThread(LottieAnimationView lottieAnimationView, ReadableArray args) {
        executePlay(lottieAnimationView, args);
    }

    private static void resetOnMainThread(LottieAnimationView lottieAnimationView) {
        if (ViewCompat.isAttachedToWindow(lottieAnimationView)) {
            // stop the running animation, drop pending play state and rewind
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setProgress(0.0f);
        }
    }

    private void executePlay(LottieAnimationView lottieAnimationView, ReadableArray args) {
        if (NullCheckUtils.isNullOrEmpty(lottieAnimationView)) {
            return;
        }

        // The frame range is applied only when there are at least two arguments and neither is -1.
        // For example, [10, 50] limits playback to frames 10 through 50, while [-1, 50] or a
        // one-element array keeps the previous range. A range set by an earlier play stays on the
        // view, since nothing here clears it.
        if (args != null && args.size() > END_FRAME_INDEX) {
            int startFrame = args.getInt(START_FRAME_INDEX);
            int endFrame = args.getInt(END_FRAME_INDEX);
            boolean outFrameRate = (startFrame == DEFAULT_INVALID_FRAME_VALUE) || (endFrame == DEFAULT_INVALID_FRAME_VALUE);
            if (!outFrameRate) {
                lottieAnimationView.setMinAndMaxFrame(startFrame, endFrame);
            }
        }

        // An attached view is rewound to progress 0 and played at once.
        if (ViewCompat.isAttachedToWindow(lottieAnimationView)) {
            lottieAnimationView.setProgress(0.0f);
            if (lottieAnimationView.isShown()) {
                lottieAnimationView.playAnimation();
            } else {
                // played once the view is shown
                lottieAnimationView.playAnimation();
            }
        } else {
            // A detached view gets a one-shot listener. On the next attach it rewinds and plays,
            // then removes itself so that later attaches do not replay.
            lottieAnimationView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (view instanceof LottieAnimationView) {
                        LottieAnimationView attachedView = ((LottieAnimationView) view);
                        attachedView.setProgress(0.0f);
                        if (attachedView.isShown()) {
                            attachedView.playAnimation();
                        } else {
                            // played once the view is shown
                            attachedView.playAnimation();
                        }
                        attachedView.removeOnAttachStateChangeListener(this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    if (view != null) {
                        view.removeOnAttachStateChangeListener(this);
                    }
                }
            });
        }
    }

    @Override
    protected void onAfterUpdateTransaction(LottieAnimationView view) {
        // Runs after each batch of prop setters, so the config holds every value from this update
        // before any of them reaches the view.
        super.onAfterUpdateTransaction(view);
        ImageConfig mConfig = getLottieAnimationViewProperties(view);
        commitTransaction(view, mConfig);
    }

    /**
     * Returns the view's config, creating and storing an empty one on first use. The prop setters
     * and the transaction all go through here, so they share one instance.
     */
    private ImageConfig getLottieAnimationViewProperties(LottieAnimationView view) {
        ImageConfig mConfig = mPropertiesMap.get(view);
        if (NullCheckUtils.isNullOrEmpty(mConfig)) {
            mConfig = new ImageConfig();
            mPropertiesMap.put(view, mConfig);
        }
        return mConfig;
    }

    private void commitTransaction(LottieAnimationView view, ImageConfig config) {
        if (NullCheckUtils.isNullOrEmpty(view) || NullCheckUtils.isNullOrEmpty(config)) {
            return;
        }
        // title holds the inline JSON from sourceJson and is reloaded on every transaction while
        // it is non-empty.
        if (!TextUtils.isEmpty(config.title)) {
            view.setAnimationFromJson(config.title, null);
        }
        // hasBorder marks a new sourceName. It is cleared after setAnimation, so the named asset
        // loads once per change rather than on every update.
        if (config.hasBorder) {
            view.setAnimation(config.subtitle);
            config.hasBorder = false;
        }
        // The value from the progress prop is reapplied on each transaction.
        view.setProgress(config.scale);
        // A loop value of true maps to -1, an endless repeat count; false maps to 0, a single
        // pass.
        if (config.enabled) {
            view.setRepeatCount(-1);
        } else {
            view.setRepeatCount(NO_LOOP_FLAG);
        }

        // alpha carries the value of the speed prop.
        view.setSpeed(config.alpha);
        if (config.scaleType != null) {
            view.setScaleType(config.scaleType);
        }
        // label holds the image assets folder; an empty value leaves the view's folder unchanged.
        if (!TextUtils.isEmpty(config.label)) {
            view.setImageAssetsFolder(config.label);
        }
        view.enableMergePathsForKitKatAndAbove(config.checked);
    }

    /**
     * setSourceName method
     *
     * @param view       LottieAnimationView
     * @param sourceName String: source name
     */
    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String sourceName) {
        // Setters only store values, and the view changes later in commitTransaction. An empty
        // name is rejected with a warning and leaves the stored source as it was.
        if (NullCheckUtils.isNullOrEmpty(view) || TextUtils.isEmpty(sourceName)) {
            AppLogger.warnLog(TAG, "set source Name failed, invalid param");
            return;
        }
        getLottieAnimationViewProperties(view).subtitle = sourceName;
        // Flags the name for a single load in the next commitTransaction.
        getLottieAnimationViewProperties(view).hasBorder = true;
    }

    /**
     * setSourceJson method
     *
     * @param view LottieAnimationView
     * @param json String: json
     */
    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String json) {
        if (NullCheckUtils.isNullOrEmpty(view) || TextUtils.isEmpty(json)) {
            AppLogger.warnLog(TAG, "set source json failed, invalid param");
            return;
        }
        getLottieAnimationViewProperties(view).title = json;
    }

    /**
     * setResizeMode method
     *
     * @param view LottieAnimationView
     * @param mode String: mode
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(LottieAnimationView view, String mode) {
        if (NullCheckUtils.isNullOrEmpty(view) || TextUtils.isEmpty(mode)) {
            AppLogger.warnLog(TAG, "set resize mode failed, invalid param");
            return;
        }
        ScaleType scaleType;
        // Maps React resize modes to scale types, for example cover to CENTER_CROP. Any unknown
        // string falls back to CENTER.
        switch (mode) {
            case "cover":
                scaleType = ScaleType.CENTER_CROP;
                break;
            case "contain":
                scaleType = ScaleType.CENTER_INSIDE;
                break;
            case "center":
                scaleType = ScaleType.CENTER;
                break;
            default:
                scaleType = ScaleType.CENTER;
                break;
        }

        getLottieAnimationViewProperties(view).scaleType = scaleType;
    }

    /**
     * setProgress method
     *
     * @param view     LottieAnimationView
     * @param progress float: progress
     */
    @ReactProp(name = "progress")
    public void setProgress(LottieAnimationView view, float progress) {
        if (NullCheckUtils.isNullOrEmpty(view)) {
            AppLogger.warnLog(TAG, "set process failed, invalid param");
            return;
        }
        // Stored in the config's scale field and applied through setProgress in commitTransaction.
        getLottieAnimationViewProperties(view).scale = progress;
    }

    /**
     * setSpeed method
     *
     * @param view  LottieAnimationView
     * @param speed float: speed
     */
    @ReactProp(name = "speed")
    public void setSpeed(LottieAnimationView view, float speed) {
        if (NullCheckUtils.isNullOrEmpty(view)) {
            AppLogger.warnLog(TAG, "set speed failed, invalid param");
            return;
        }
        getLottieAnimationViewProperties(view).alpha = speed;
    }

    /**
     * setLoop method
     *
     * @param view LottieAnimationView
     * @param loop boolean: is loop
     */
    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        if (NullCheckUtils.isNullOrEmpty(view)) {
            AppLogger.warnLog(TAG, "set loop failed, invalid param");
            return;
        }
        getLottieAnimationViewProperties(view).enabled = loop;
    }

    /**
     * setImageFolder method
     *
     * @param view   LottieAnimationView
     * @param folder String: image folder
     */
    @ReactProp(name = "imageAssetsFolder")
    public void setImageFolder(LottieAnimationView view, String folder) {
        if (NullCheckUtils.isNullOrEmpty(view) || TextUtils.isEmpty(folder)) {
            AppLogger.warnLog(TAG, "set imageAssetsFolder failed, invalid param");
            return;
        }
        getLottieAnimationViewProperties(view).label = folder;
    }

    /**
     * setEnableMergePath method
     *
     * @param view    LottieAnimationView
     * @param enabled boolean: enabled flag
     */
    @ReactProp(name = "enableMergePathsAndroidForKitKatAndAbove")
    public void setEnableMergePath(LottieAnimationView view, boolean enabled) {
        if (NullCheckUtils.isNullOrEmpty(view)) {
            AppLogger.warnLog(TAG, "set enableMergePathsAndroidForKitKatAndAbove failed, invalid param");
            return;
        }
        // Passed to enableMergePathsForKitKatAndAbove on each commit.
        getLottieAnimationViewProperties(view).checked = enabled;
    }

    /**
     * executePlayCommand method
     *
     * @param lottieAnimationViewManager LottieAnimationViewManager
     * @param lottieAnimationView        LottieAnimationView
     * @param args                       ReadableArray: play args
     */
    public static void executePlayCommand(LottieAnimationViewManager lottieAnimationViewManager, LottieAnimationView lottieAnimationView, ReadableArray args) {
        // Static entry point that forwards to the instance's play path. It does no thread switch
        // itself, so it should be called from the main thread like the other view calls here.
        lottieAnimationViewManager.playOnMainThread(lottieAnimationView, args);
    }

    /**
     * resetView method
     *
     * @param lottieAnimationView LottieAnimationView
     */
    public static void resetView(LottieAnimationView lottieAnimationView) {
        // Rewinds only an attached view and leaves a detached view untouched.
        resetOnMainThread(lottieAnimationView);
    }
}
