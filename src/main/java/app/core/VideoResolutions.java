/*
 * Maps resolution codes 1 to 7 to pixel heights from 144 up to 1080; any other code gives 0.
 */
package app.core;

public final class VideoResolutions {
    public static int getResolutionHeight(int resolution) {
        switch (resolution) {
            case 1:
                return 144;
            case 2:
                return 180;
            case 3:
                return 360;
            case 4:
                return 540;
            case 5:
                return 720;
            case 6:
                return 1024;
            case 7:
                return 1080;
            default:
                return 0;
        }
    }
}
