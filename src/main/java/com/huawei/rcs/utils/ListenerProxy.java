/*
 * Holds a synchronized list of listeners for one interface type and builds a dynamic proxy of that
 * interface. Each call on the proxy is forwarded to every registered listener, in the order they
 * were added. The calls go through the handler in createProxyListener, which reads the shared
 * list. Object methods such as toString and hashCode on the proxy are forwarded the same way.
 */
package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerProxy<T> {

    /**
     * The synchronized wrapper guards single operations. add also locks on this list so that its
     * indexOf check and its add cannot interleave with another thread's.
     */
    private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());

    private final Class<T> listenerClass;

    public ListenerProxy(final Class<T> listenerClass) {
        this.listenerClass = listenerClass;
    }

    /**
     * Uses equals through indexOf, so adding a listener that is already registered does nothing.
     */
    public void add(final T listener) {
        if (null == this.listeners) {
            return;
        }
        synchronized (this.listeners) {
            if (this.listeners.indexOf(listener) < 0) {
                this.listeners.add(listener);
            }
        }
    }

    public void remove(final T listener) {
        this.listeners.remove(listener);
    }

    public void removeAll() {
        this.listeners.clear();
    }

    @SuppressWarnings("unchecked")
    public T createProxyListener() {
        final InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args)
                    throws Throwable {
                // Dispatch iterates over a snapshot. Listeners can then add or remove themselves
                // during a call, and the list lock is not held while listener code runs. The copy
                // itself goes through the synchronized wrapper's toArray.
                final List<T> curListeners = new ArrayList<T>(ListenerProxy.this.listeners);
                Object result = null;
                for (final Object listener : curListeners) {
                    // The last listener's return value is returned, or the return type's
                    // default when none are registered. An exception from one listener stops the loop, so later
                    // listeners are not called.
                    result = method.invoke(listener, args);
                }
                if (curListeners.isEmpty()) {
                    return defaultValue(method.getReturnType());
                }
                return result;
            }
        };
        // listenerClass must be an interface, or newProxyInstance throws IllegalArgumentException.
        // An exception thrown by a listener reaches the caller wrapped by reflection.
        return (T)Proxy.newProxyInstance(this.listenerClass.getClassLoader(),
                new Class[] {this.listenerClass}, invocationHandler);
    }

    /**
     * A primitive return type needs a boxed zero or false, because returning null there would
     * throw NullPointerException when unboxed. Void and object return types get null.
     */
    private static Object defaultValue(final Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return Character.valueOf('\0');
        }
        if (type == byte.class) {
            return Byte.valueOf((byte)0);
        }
        if (type == short.class) {
            return Short.valueOf((short)0);
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        if (type == long.class) {
            return Long.valueOf(0L);
        }
        if (type == float.class) {
            return Float.valueOf(0f);
        }
        if (type == double.class) {
            return Double.valueOf(0d);
        }
        return null;
    }

}
