/*
 * Abstract base for builders that produce a request body and turn a device reply into an entity
 * model. Subclasses must supply the string request and both string-parsing overloads; the byte
 * variants have defaults that a subclass overrides only when it works with binary payloads. Each
 * instance carries a URI path and a timeout in milliseconds, which start as "" and 5000 until a
 * subclass or caller sets them.
 */
package com.huawei.hilink.networkconfig.coap;

import java.io.Serializable;

public abstract class BaseBuilder implements Serializable {
    private static final long serialVersionUID = -2536229911637793283L;

    /**
     * Default timeout in milliseconds, kept until setMDefaultTimeout replaces it.
     */
    private static final int TIMEOUT = 5000;

    private String mUri = "";

    private int mDefaultTimeout = TIMEOUT;

    public abstract String makeRequestStream();

    /**
     * Default for builders with no binary request; returns an empty array rather than null.
     */
    public byte[] makeRequestByte() {
        return new byte[0];
    }

    public abstract BaseEntityModel makeResponseEntity(String responseStream);

    public abstract BaseEntityModel makeResponseEntity(String responseBody, String address);

    /**
     * Default ignores the payload and returns a bare model whose errorCode is still -1.
     */
    public BaseEntityModel makeResponseEntity(byte[] payload) {
        return new BaseEntityModel();
    }

    public String getMUri() {
        return this.mUri;
    }

    public void setMUri(String uri) {
        this.mUri = uri;
    }

    /**
     * Returns the same field as getMUri.
     */
    public String getUri() {
        return this.mUri;
    }

    public int getMDefaultTimeout() {
        return this.mDefaultTimeout;
    }

    public void setMDefaultTimeout(int defaultTimeout) {
        this.mDefaultTimeout = defaultTimeout;
    }
}
