// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes the native views of one JavaScript
// component, sets their @ReactProp properties and runs the commands JavaScript sends them.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> extends BaseJavaModule {
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    /** Sets each property through the manager's @ReactProp setter of that name, then ends the transaction. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator it = props.keySetIterator();
        while (it.hasNextKey()) {
            String name = it.nextKey();
            Method setter = findSetter(name);
            if (setter != null) {
                invoke(setter, view, value(setter, props, name));
            }
        }
        onAfterUpdateTransaction(view);
    }

    private Method findSetter(String name) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name) && method.getParameterTypes().length == 2) {
                return method;
            }
        }
        return null;
    }

    private static Object value(Method setter, ReadableMap props, String name) {
        Class<?> type = setter.getParameterTypes()[1];
        ReactProp prop = setter.getAnnotation(ReactProp.class);
        boolean isNull = props.getType(name) == ReadableType.Null;
        if (type == boolean.class) {
            return isNull ? prop.defaultBoolean() : props.getBoolean(name);
        } else if (type == int.class) {
            return isNull ? prop.defaultInt() : props.getInt(name);
        } else if (type == float.class) {
            return isNull ? prop.defaultFloat() : (float) props.getDouble(name);
        } else if (type == double.class) {
            return isNull ? prop.defaultDouble() : props.getDouble(name);
        } else if (isNull) {
            return null;
        } else if (type == String.class) {
            return props.getString(name);
        } else if (type == ReadableMap.class) {
            return props.getMap(name);
        } else if (type == ReadableArray.class) {
            return props.getArray(name);
        } else if (type == Integer.class) {
            return props.getInt(name);
        } else if (type == Boolean.class) {
            return props.getBoolean(name);
        }
        return props.getDouble(name);
    }

    private void invoke(Method setter, T view, Object value) {
        try {
            setter.invoke(this, view, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error while updating property '" + setter.getAnnotation(ReactProp.class).name()
                    + "' of a view managed by: " + getName(), e.getCause());
        }
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }
}
