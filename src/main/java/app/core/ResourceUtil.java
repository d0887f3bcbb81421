package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 资源检索工具类
 */
public class ResourceUtil {
    private static final String TAG = ResourceUtil.class.getSimpleName();

    private ResourceUtil() {
    }

    /**
    * 按资源类型和名字获取上下文中的资源id
    * @param context context
    * @param type 资源id类型
    * @param name 资源id名字
    * @return 资源id
    */
    private static int getResourceId(Context context, ResourceType type, String name) {
        // 0 means not found. It is returned for a null context, an empty name, no match, or
        // UnsupportedOperationException. Android never assigns 0 as a resource id.
        int reflectId = 0;
        if (context == null || TextUtils.isEmpty(name)) {
            return reflectId;
        }
        try {
            // Looks only in this app's own package. The type name comes from type.toString(), e.g.
            // "drawable".
            reflectId = context.getResources().getIdentifier(
                    name, type.toString(), context.getPackageName());
        } catch (UnsupportedOperationException e) {
            AppLogger.errorLog(TAG, "get reflectId fail!");
        }
        return reflectId;
    }

    /**
     * 获取id类型资源id
     *
     * @param context context
     * @param name id名字
     * @return id值
     */
    public static final int getId(Context context, String name) {
        return getResourceId(context, ResourceType.RESOURCE_TYPE_ID, name);
    }

    /**
     * 获取string类型资源id
     *
     * @param context context
     * @param name string名字
     * @return 资源id
     */
    public static final int getString(Context context, String name) {
        // Returns the resource id, not the string text.
        return getResourceId(context, ResourceType.RESOURCE_TYPE_STRING, name);
    }

    /**
     * 获取layout类型资源id
     *
     * @param context context
     * @param name layout名字
     * @return 资源id
     */
    public static final int getLayout(Context context, String name) {
        return getResourceId(context, ResourceType.RESOURCE_TYPE_LAYOUT, name);
    }

    /**
     * 获取drawable类型资源id
     *
     * @param context context
     * @param name drawable名字
     * @return 资源id
     */
    public static final int getDrawable(Context context, String name) {
        return getResourceId(context, ResourceType.RESOURCE_TYPE_DRAWABLE, name);
    }

    /**
     * 获取dimen类型资源id
     *
     * @param context context
     * @param name dimen名字
     * @return 资源id
     */
    public static final int getDimen(Context context, String name) {
        return getResourceId(context, ResourceType.RESOURCE_TYPE_DIMEN, name);
    }

    /**
     * 获取array类型资源id
     *
     * @param context context
     * @param name array名字
     * @return 资源id
     */
    public static final int getArray(Context context, String name) {
        return getResourceId(context, ResourceType.RESOURCE_TYPE_ARRAY, name);
    }

    /**
     * 资源类型枚举
     */
    public enum ResourceType {
        /**
         * id类型
         */
        RESOURCE_TYPE_ID("id"),
        /**
         * layout
         */
        RESOURCE_TYPE_LAYOUT("layout"),
        /**
         * string
         */
        RESOURCE_TYPE_STRING("string"),
        /**
         * drawable
         */
        RESOURCE_TYPE_DRAWABLE("drawable"),
        /**
         * style
         */
        RESOURCE_TYPE_STYLE("style"),
        /**
         * color
         */
        RESOURCE_TYPE_COLOR("color"),
        /**
         * dimen
         */
        RESOURCE_TYPE_DIMEN("dimen"),
        /**
         * menu
         */
        RESOURCE_TYPE_MENU("menu"),
        /**
         * array
         */
        RESOURCE_TYPE_ARRAY("array"),
        /**
         * anim类型
         */
        RESOURCE_TYPE_ANIM("anim");

        private String value;

        /**
         * value is fixed per constant and never reassigned, so lookups for one type always use the
         * same name.
         */
        ResourceType(@NonNull String value) {
            this.value = value;
        }

        /**
         * getResourceId passes this value as the resource type name, so it must stay the lowercase
         * type such as "layout". The enum constant name would not match.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }
}
