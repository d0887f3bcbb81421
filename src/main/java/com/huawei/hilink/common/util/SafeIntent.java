/*
 * Wraps a received Intent so that reading its extras survives a BadParcelableException, which the
 * platform can throw while unparcelling a bundle that holds an unknown or corrupt Parcelable. The
 * constructor copies the given Intent through Intent's copy constructor, and each overridden
 * getter calls the base getter inside a try. On failure the object getters give null and the
 * primitive getters give the caller's default. Only the string and serializable getters log the
 * failure.
 */
package com.huawei.hilink.common.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.core.AppLogger;

/**
 * Intent跳转类校验类
 */
public class SafeIntent extends Intent {
    private static final String TAG = SafeIntent.class.getSimpleName();

    /**
     * Intent构造
     *
     * @param intent Intent
     */
    public SafeIntent(@NonNull Intent intent) {
        super(intent);
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (BadParcelableException e) {
            // Returning null makes a broken Parcelable look the same as an absent extra, so
            // callers need no separate error path.
            return null;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (BadParcelableException e) {
            AppLogger.errorLog(TAG, "getStringExtra exception");
            return null;
        }
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            // With a defaultValue of false, an extra that fails to unparcel reads as false,
            // exactly like a missing key.
            return defaultValue;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            return defaultValue;
        }
    }

    @Override
    public Serializable getSerializableExtra(String name) {
        Serializable serializable = null;
        try {
            serializable = super.getSerializableExtra(name);
        } catch (BadParcelableException e) {
            AppLogger.errorLog(TAG, "getSerializableExtra exception");
        }
        return serializable;
    }
}
