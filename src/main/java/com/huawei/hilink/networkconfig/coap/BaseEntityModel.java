/*
 * Base reply model holding an error code and a password-changed flag. Both fields carry
 * @JSONField(serialize = false), so fastjson leaves them out when it writes the object, and
 * callers read them only through the getters. errorCode starts at -1 and keeps that value whenever
 * a parser finds no code in the reply.
 */
package com.huawei.hilink.networkconfig.coap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseEntityModel implements Serializable {
    private static final long serialVersionUID = -2788623292434891852L;

    /**
     * 返回码
     */
    @JSONField(serialize = false)
    private int errorCode = -1;

    /**
     * 密码是否变更
     */
    @JSONField(serialize = false)
    private boolean mIsPassChanged = false;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errCode) {
        this.errorCode = errCode;
    }

    public boolean isMIsPassChanged() {
        return mIsPassChanged;
    }

    public void setMIsPassChanged(boolean mIsPassChanged) {
        this.mIsPassChanged = mIsPassChanged;
    }

    /**
     * Prints only errorCode; the password-changed flag is left out.
     */
    @Override
    public String toString() {
        return "BaseEntityModel{" +
            "errorCode=" + getErrorCode() +
            '}';
    }
}
