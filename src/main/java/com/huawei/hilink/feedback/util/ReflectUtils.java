package com.huawei.hilink.feedback.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

/**
 * reflect utils
 */

public class ReflectUtils {
    /**
     * 资源的包名
     */
    public static final String RESOURCE_PACKAGE_NAME = "com.huawei.smartspeaker";

    /**
     * tag
     */
    private static final String TAG = "ReflectUtils";

    /**
     * 定义资源文件的分类
     */
    public enum ResType {
        /**
         * 定义资源文件的分类  id
         */
        RES_TYPE_ID("id"),

        /**
         * 定义资源文件的分类  layout
         */
        RES_TYPE_LAYOUT("layout"),

        /**
         * 定义资源文件的分类  string
         */
        RES_TYPE_STRING("string"),

        /**
         * 定义资源文件的分类  drawable
         */
        RES_TYPE_DRAWABLE("drawable"),

        /**
         * 定义资源文件的分类  style
         */
        RES_TYPE_STYLE("style"),

        /**
         * 定义资源文件的分类  color
         */
        RES_TYPE_COLOR("color"),

        /**
         * 定义资源文件的分类  dimen
         */
        RES_TYPE_DIMEN("dimen"),

        /**
         * 定义资源文件的分类  menu
         */
        RES_TYPE_MENU("menu"),

        /**
         * 定义资源文件的分类  array
         */
        RES_TYPE_ARRAY("array"),

        /**
         * 定义资源文件的分类 anim
         */
        RES_TYPE_ANIM("anim");

        /**
         * The resource type name handed to getIdentifier.
         */
        private String type;

        ResType(String type) {
            this.type = type;
        }

        /**
         * reflectId passes this text as the defType argument, so it must match Android's resource
         * type names exactly.
         */
        @Override
        public String toString() {
            return type;
        }


    }

    /**
     * 根据资源名在当前应用包中获取指定类型的资源id，如果找不到则返回0
     *
     * @param context context
     * @param type    资源文件的分类
     * @param resName 要获取的资源名
     * @return 资源的id
     */
    public static final int reflectId(Context context, ResType type, String resName) {
        // A null context or an empty name returns 0 without a lookup. type must not be null, or
        // type.toString() throws.
        if (context == null || TextUtils.isEmpty(resName)) {
            return 0;

        }

        int appId = 0;
        try {
            // The lookup uses the context's own package name, not RESOURCE_PACKAGE_NAME.
            // getIdentifier returns 0 when nothing matches.
            appId = context.getResources()
                    .getIdentifier(resName, type.toString(), context.getPackageName());
        } catch (UnsupportedOperationException exception) {
            // After this is logged, appId is still 0, so callers only ever see 0 for failure.
            LogUtil.e(TAG, "UnsupportedOperationException e :" + exception.getMessage());
        }
        return appId;

    }

    /**
     * 根据资源名获取id类型资源，如果找不到则返回0
     *
     * @param context context
     * @param resName 要获取的资源名
     * @return int int
     */
    public static final int createById(Context context, String resName) {
        // Each createBy method fixes one ResType. All of them share reflectId's rule of returning
        // 0 when no match is found.
        return reflectId(context, ResType.RES_TYPE_ID, resName);
    }

    /**
     * 根据资源名获取string类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByString(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_STRING, resName);
    }

    /**
     * 根据资源名获取layout类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByLayout(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_LAYOUT, resName);
    }

    /**
     * 根据资源名获取anim类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByAnim(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_ANIM, resName);
    }

    /**
     * 根据资源名获取style类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByStyle(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_STYLE, resName);
    }

    /**
     * 根据资源名获取color类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByColor(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_COLOR, resName);
    }

    /**
     * 根据资源名获取drawable类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByDrawable(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_DRAWABLE, resName);
    }

    /**
     * 根据资源名获取dimen类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByDimen(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_DIMEN, resName);
    }

    /**
     * 根据资源名获取menu类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByMenu(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_MENU, resName);
    }

    /**
     * 根据资源名获取array类型资源，如果找不到则返回0
     *
     * @param context
     *         context
     * @param resName
     *         要获取的资源名
     * @return int
     */
    public static final int createByArray(Context context, String resName) {
        return reflectId(context, ResType.RES_TYPE_ARRAY, resName);
    }

}
