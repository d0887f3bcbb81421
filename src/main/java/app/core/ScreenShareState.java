package app.core;

/**
 * The state of a shared screen's video, as a call update carries it.
 */
public enum ScreenShareState {
    SCREEN_VIDEO_SHARE_STOPPED(0),
    SCREEN_VIDEO_SHARE_PAUSED(1),
    SCREEN_VIDEO_SHARE_RESUMED(2);

    public final int value;

    ScreenShareState(int value) {
        this.value = value;
    }
}
