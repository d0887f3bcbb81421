package com.huawei.hilink.rnbridge.bridge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Screen size of the placard pages and the blurred backgrounds they draw behind a cover picture.
 */
public final class BlurUtils {
    /**
     * The picture is blurred at a quarter of its size, which also widens the blur.
     */
    private static final int SCALE = 4;

    private static final int RADIUS = 8;

    private BlurUtils() {
    }

    public static int getSceenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getSceenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * A blurred copy of the picture at a quarter of its size (at least 1 x 1); null for null.
     * The given bitmap is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // A horizontal and then a vertical box blur.
        boxBlur(pixels, width, height, 1, width);
        boxBlur(pixels, height, width, width, 1);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box blur along lines of the given length; step moves along a line, lineStep to the next.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int color = line[k];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                pixels[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
