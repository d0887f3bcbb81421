/*
 * Reads Android system properties by reflection, so the code compiles without that hidden class.
 * When the class is missing or any reflective call fails, the caller's default is returned.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class SystemPropertyReader {
    private static Class<?> systemPropertiesClass;

    static {
        try {
            // Looked up once when the class loads; a null result makes every later read return its
            // default without trying reflection again.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            systemPropertiesClass = null;
        }
    }

    private static <T> T invokeGetter(String key, T defaultValue, String methodName, Class<?> valueType) {
        if (systemPropertiesClass == null) {
            return defaultValue;
        }
        try {
            // Each entry may be a Class or a class name; names are resolved with Class.forName.
            // Both entries are Class objects here, so the loop just copies them.
            Object[] paramsType = {String.class, valueType};
            Class[] params = new Class[2];
            for (int i = 0; i < 2; i++) {
                if (paramsType[i] instanceof Class) {
                    params[i] = (Class) paramsType[i];
                } else if (paramsType[i] instanceof String) {
                    params[i] = Class.forName((String) paramsType[i]);
                }
            }
            // The static getter is invoked with a null receiver. getProperty("k", "d") calls
            // SystemProperties.get(String, String) and returns its value, or "d" when the property
            // is not set.
            return (T) systemPropertiesClass.getMethod(methodName, params).invoke(null, key, defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return defaultValue;
        }
    }

    public static String getProperty(String key, String defaultValue) {
        return (String) invokeGetter(key, defaultValue, "get", String.class);
    }
}
