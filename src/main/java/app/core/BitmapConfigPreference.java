package app.core;

/**
 * Preferred bitmap color mode for drawable handling.
 */
public enum BitmapConfigPreference {

    /**
     * 32-bit color that is written as RGBA over 32 bits. Each channel is 8 bits.
     * Its color space is sRGB and is used by default.
     */
    PREFER_ARGB_8888,

    /**
     * 16-bit color that directly represents a color within the RGB color cube.
     * It has no alpha channel, or in other words you can not represent transparent nor translucent colors with it.
     * It uses half the RAM of ARGB_8888.
     * It's color space is sRGB.
     */
    PREFER_RGB_565;

    /**
     * This is default color mode for drawable handling
     */
    public static final BitmapConfigPreference DEFAULT = PREFER_ARGB_8888;
}
