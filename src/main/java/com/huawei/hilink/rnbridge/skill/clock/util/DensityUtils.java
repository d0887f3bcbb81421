package com.huawei.hilink.rnbridge.skill.clock.util;

import android.content.Context;

import com.huawei.hilink.common.util.CommonLibUtil;

/**
 * 尺寸转换工具
 *
 */

public class DensityUtils {
    /**
     * 四舍五入时加的偏移量
     */
    private static final float DIP_PX_NUM = 0.5f;

    /**
     * 默认返回值
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * 浮点比较精度
     */
    private static final float DEFAULT_FLOAT_COMPARE_ZERO = 0.000001f;

    private DensityUtils() {
        // do nothing
    }

    /**
     * dip转像素
     *
     * @param context 上下文环境
     * @param value   dip对应值
     * @return 像素
     */
    public static int dip2Px(Context context, float value) {
        return CommonLibUtil.dipToPx(context, value);
    }

    /**
     * sp转像素
     *
     * @param context 上下文环境
     * @param spValue sp值
     * @return 像素
     */
    public static int sp2Px(Context context, float spValue) {
        // A null context, a negative value or a value beyond the int range gives 0.
        if (context == null || spValue < 0 || spValue > Integer.MAX_VALUE) {
            return DEFAULT_VALUE;
        }

        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 sp at scale 2.75 gives 27.5
        // + 0.5, which truncates to 28.
        return (int) (spValue * scale + DIP_PX_NUM);
    }

    /**
     * 像素转dip
     *
     * @param context 上下文环境
     * @param pxValue 像素值
     * @return dip值
     */
    public static int px2Dip(Context context, float pxValue) {
        if (context == null) {
            return DEFAULT_VALUE;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // A density of about zero would blow up the division, so 0 is returned instead.
        if (scale < DEFAULT_FLOAT_COMPARE_ZERO) {
            return DEFAULT_VALUE;
        }

        // For example, 300 px at density 3 gives 100 dip.
        return (int) (pxValue / scale + DIP_PX_NUM);
    }
}
