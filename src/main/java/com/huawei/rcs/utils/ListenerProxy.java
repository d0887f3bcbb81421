package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a listener interface so that one call on the proxy is forwarded to every registered
 * listener.
 */
public class ListenerProxy<T> {

    private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());

    private final Class<T> listenerClass;

    public ListenerProxy(final Class<T> listenerClass) {
        this.listenerClass = listenerClass;
    }

    public void add(final T listener) {
        if (null == this.listeners) {
            return;
        }
        // Duplicates, as judged by equals, are ignored.
        if (this.listeners.indexOf(listener) < 0) {
            this.listeners.add(listener);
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
                // Iterates over a snapshot, so listeners may add or remove listeners during
                // dispatch. Those changes take effect from the next call.
                final List<T> curListeners = new ArrayList<T>(ListenerProxy.this.listeners);
                Object result = null;
                for (final Object listener : curListeners) {
                    // The last listener's return value is returned, or null when none are
                    // registered. An exception from one listener stops the loop, so later
                    // listeners are not called.
                    result = method.invoke(listener, args);
                }
                return result;
            }
        };
        return (T)Proxy.newProxyInstance(this.listenerClass.getClassLoader(),
                new Class[] {this.listenerClass}, invocationHandler);
    }

}
