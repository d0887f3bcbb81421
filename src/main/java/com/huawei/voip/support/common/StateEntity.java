/*
 * Holds a status code, a message and a result as strings behind plain accessors. Unlike the other
 * entities here, it has no serialized-name mapping and no base class.
 */
package com.huawei.voip.support.common;

/**
 * state info entity
 *
 */
public class StateEntity {
    /**
     * status code
     */
    private String mStatusCode;

    /**
     * message
     */
    private String mMessage;

    /**
     * result
     */
    private String mResult;

    public void setStatusCode(String statusCode) {
        mStatusCode = statusCode;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }
}
