package com.huawei.smartspeaker.start;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The JavaScript side of the React Native host, for the start command: finds a native module by its getName(),
 * calls one of its @ReactMethod methods with JSON arguments (objects become ReadableMaps, arrays ReadableArrays),
 * and prints each promise result, callback and event the Java side sends back. Promise and Callback parameters take
 * no JSON argument: the runner supplies them. Not a test.
 */
public final class JsBridge {
    private JsBridge() {
    }

    /** The native modules of the host's React context, made (from the host's packages) on first use. */
    public static List<NativeModule> modules(ReactNativeHost host) {
        return context(host).getNativeModules();
    }

    private static ReactContext context(ReactNativeHost host) {
        ReactInstanceManager manager = host.getReactInstanceManager();
        if (manager.getCurrentReactContext() == null) {
            manager.createReactContextInBackground();
        }
        return manager.getCurrentReactContext();
    }

    /** Runs Module.method with jsonArgsArray (a JSON array) and prints what comes back to JavaScript. */
    public static void call(ReactNativeHost host, String moduleDotMethod, String jsonArgsArray, final PrintStream out) {
        ReactContext.setJsListener(new ReactContext.JsListener() {
            @Override
            public void onJsCall(String module, String method, Object[] args) {
                if ("emit".equals(method) && args.length == 2) {
                    out.println("  event " + args[0] + ": " + json(args[1]));
                } else {
                    out.println("  js " + module + "." + method + json(Arrays.asList(args)));
                }
            }
        });
        int dot = moduleDotMethod.lastIndexOf('.');
        String moduleName = moduleDotMethod.substring(0, Math.max(dot, 0));
        String methodName = moduleDotMethod.substring(dot + 1);
        NativeModule module = null;
        for (NativeModule candidate : modules(host)) {
            if (candidate.getName().equals(moduleName)) {
                module = candidate;
            }
        }
        if (module == null) {
            out.println("  error: no native module named " + moduleName);
            return;
        }
        try {
            JSONArray args = new JSONArray(jsonArgsArray);
            Method method = find(module, methodName, args.length());
            if (method == null) {
                out.println("  error: " + moduleName + " has no @ReactMethod " + methodName + " taking "
                        + args.length() + " argument(s)");
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise(out);
                } else if (types[i] == Callback.class) {
                    values[i] = callback(out, i);
                } else {
                    values[i] = convert(types[i], args.isNull(next) ? null : args.get(next));
                    next++;
                }
            }
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                out.println("  return: " + json(result));
            }
        } catch (InvocationTargetException e) {
            out.println("  error: " + e.getCause());
        } catch (JSONException | IllegalAccessException | RuntimeException e) {
            out.println("  error: " + e);
        }
    }

    private static Method find(NativeModule module, String name, int jsonArgs) {
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !hasReactMethod(method)) {
                continue;
            }
            int taken = 0;
            for (Class<?> type : method.getParameterTypes()) {
                if (type != Promise.class && type != Callback.class) {
                    taken++;
                }
            }
            if (taken == jsonArgs) {
                return method;
            }
        }
        return null;
    }

    private static boolean hasReactMethod(Method method) {
        for (Class<?> type = method.getDeclaringClass(); type != null; type = type.getSuperclass()) {
            try {
                if (type.getDeclaredMethod(method.getName(), method.getParameterTypes())
                        .isAnnotationPresent(ReactMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException ignored) {
                // declared higher up
            }
        }
        return false;
    }

    private static Object convert(Class<?> type, Object value) throws JSONException {
        if (type == int.class || type == Integer.class) {
            return value == null ? null : ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return value == null ? null : ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return value == null ? null : ((Number) value).floatValue();
        } else if (type == long.class || type == Long.class) {
            return value == null ? null : ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        } else if (type == ReadableMap.class || type == WritableMap.class) {
            return value == null ? null : map((JSONObject) value);
        } else if (type == ReadableArray.class || type == WritableArray.class) {
            return value == null ? null : array((JSONArray) value);
        }
        return value == null ? null : type.cast(value);
    }

    private static WritableMap map(JSONObject object) throws JSONException {
        WritableMap map = new WritableNativeMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                map.putMap(key, map((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, array((JSONArray) value));
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    private static WritableArray array(JSONArray source) throws JSONException {
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < source.length(); i++) {
            Object value = source.get(i);
            if (value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                array.pushMap(map((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(array((JSONArray) value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    private static Promise promise(final PrintStream out) {
        return new Promise() {
            private boolean settled;

            private void settle(String what) {
                out.println("  " + (settled ? "(ignored, promise already settled) " : "") + what);
                settled = true;
            }

            @Override
            public void resolve(Object value) {
                settle("resolve: " + json(value));
            }

            @Override
            public void reject(String code, String message) {
                settle("reject: " + code + " " + message);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                settle("reject: " + code + " " + throwable);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                settle("reject: " + code + " " + message + " " + throwable);
            }

            @Override
            public void reject(Throwable throwable) {
                settle("reject: " + throwable);
            }

            @Override
            public void reject(String message) {
                settle("reject: " + message);
            }
        };
    }

    private static Callback callback(final PrintStream out, final int index) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                out.println("  callback " + index + ": " + json(args == null ? null : Arrays.asList(args)));
            }
        };
    }

    /** JSON text of a value sent to JavaScript. */
    static String json(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(json(item));
            }
            return "[" + String.join(",", items) + "]";
        } else if (value instanceof int[]) {
            return Arrays.toString((int[]) value).replace(" ", "");
        } else if (value instanceof Object[]) {
            return json(Arrays.asList((Object[]) value));
        }
        return String.valueOf(value);
    }
}
