/*
 * Base for entity models, carrying an error code and a password-changed flag; both fields are
 * marked @Expose(serialize = false), so Gson can read them but does not write them.
 */
package com.huawei.hilink.networkconfig.entity;

import com.google.gson.annotations.Expose;

/**
 * 实体模型基类
 */
public class BaseEntityModel {
    /**
     * Default error code until a caller sets one.
     */
    private static final int ERROR_CODE_VALUE = -1;

    /**
     * 是否密码被更改
     */
    @Expose(serialize = false)
    private boolean mIsPassChanged = false;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 错误码
     */
    @Expose(serialize = false)
    private int errorCode = ERROR_CODE_VALUE;

    public boolean isMIsPassChanged() {
        return mIsPassChanged;
    }

    public void setMIsPassChanged(boolean isPassChanged) {
        mIsPassChanged = isPassChanged;
    }

    @Override
    public String toString() {
        // Reports only the error code; the password-changed flag is left out of the text.
        return new StringBuffer("BaseEntityModel{")
                .append("errorCode=")
                .append(getErrorCode())
                .append('}')
                .toString();
    }
}
