// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the maps and arrays handed to JavaScript.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Copies a Bundle: numbers, strings, booleans, nested bundles, lists and arrays. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            map.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            map.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) value));
        } else if (value instanceof List || value.getClass().isArray()) {
            map.putArray(key, fromList(value));
        } else {
            map.putString(key, value.toString());
        }
    }

    private static WritableArray fromList(Object list) {
        WritableArray array = createArray();
        int size = list instanceof List ? ((List<?>) list).size() : Array.getLength(list);
        for (int i = 0; i < size; i++) {
            Object value = list instanceof List ? ((List<?>) list).get(i) : Array.get(list, i);
            if (value == null) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                array.pushInt(((Number) value).intValue());
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                array.pushMap(fromBundle((Bundle) value));
            } else if (value instanceof List || value.getClass().isArray()) {
                array.pushArray(fromList(value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static Object valueOf(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Boolean:
                return map.getBoolean(key);
            case Number:
                return map.getDouble(key);
            case String:
                return map.getString(key);
            case Map:
                return map.getMap(key);
            case Array:
                return map.getArray(key);
            default:
                return null;
        }
    }

    /** Plain Java value: maps to HashMap, arrays to ArrayList, numbers to Double (as the bridge gives them). */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        appendJson(out, value);
        return out.toString();
    }

    private static void appendJson(StringBuilder out, Object value) {
        if (value instanceof ReadableMap) {
            ReadableMap map = (ReadableMap) value;
            ReadableMapKeySetIterator it = map.keySetIterator();
            out.append('{');
            boolean first = true;
            while (it.hasNextKey()) {
                String key = it.nextKey();
                if (!first) {
                    out.append(',');
                }
                first = false;
                appendJson(out, key);
                out.append(':');
                Object item = valueOf(map, key);
                appendJson(out, item instanceof Double && isWhole((Double) item) ? (Object) ((Double) item).longValue() : item);
            }
            out.append('}');
        } else if (value instanceof ReadableArray) {
            ReadableArray array = (ReadableArray) value;
            out.append('[');
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                switch (array.getType(i)) {
                    case Boolean:
                        out.append(array.getBoolean(i));
                        break;
                    case Number:
                        double number = array.getDouble(i);
                        appendJson(out, isWhole(number) ? (Object) (long) number : number);
                        break;
                    case String:
                        appendJson(out, array.getString(i));
                        break;
                    case Map:
                        appendJson(out, array.getMap(i));
                        break;
                    case Array:
                        appendJson(out, array.getArray(i));
                        break;
                    default:
                        out.append("null");
                        break;
                }
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append(org.json.JSONObject.quote((String) value));
        } else if (value instanceof Map || value instanceof List) {
            appendJson(out, value instanceof Map ? fromMap((Map<?, ?>) value) : fromList(value));
        } else {
            out.append(value);
        }
    }

    private static boolean isWhole(double number) {
        return number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < 1e15;
    }

    private static WritableMap fromMap(Map<?, ?> source) {
        WritableMap map = createMap();
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                map.putMap(String.valueOf(entry.getKey()), fromMap((Map<?, ?>) value));
            } else {
                put(map, String.valueOf(entry.getKey()), value);
            }
        }
        return map;
    }
}
