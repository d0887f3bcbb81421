package com.huawei.hilink.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler for static nested classes: it holds its owner weakly and hands each message to
 * handleMessage(owner, message). After the owner is collected the owner passed is null.
 *
 * @param <T> the owner
 */
public abstract class StaticHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public StaticHandler(T owner, Looper looper) {
        super(looper);
        mOwner = new WeakReference<>(owner);
    }

    public StaticHandler(T owner) {
        this(owner, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Handles a message for the owner.
     *
     * @param owner the owner, or null once collected
     * @param msg the message
     */
    public abstract void handleMessage(T owner, Message msg);

    @Override
    public final void handleMessage(Message msg) {
        handleMessage(mOwner.get(), msg);
    }
}
