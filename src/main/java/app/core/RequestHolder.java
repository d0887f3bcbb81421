/*
 * Mutable record of a named request, with public name, URL, retry and status fields, plus request
 * and response bodies held as defensive copies.
 */
package app.core;

import androidx.annotation.NonNull;

public final class RequestHolder {
    public String name;
    public int retryCount;
    public int statusCode;
    public String url;
    public SessionCallback headers;
    private byte[] responseBody;
    private byte[] requestBody;

    public RequestHolder(@NonNull String name) {
        this.name = name;
    }


    public final void setRequestBody(byte[] body) {
        // A null body is ignored, so any earlier body stays in place.
        if (body != null) {
            this.requestBody = body.clone();
        }
    }

    public final byte[] getResponseBody() {
        // Never returns null. An unset body reads as a new empty array, and a set body as a copy
        // the caller may change freely.
        return this.responseBody == null ? new byte[0] : this.responseBody.clone();
    }

    public final byte[] getRequestBody() {
        return this.requestBody == null ? new byte[0] : this.requestBody.clone();
    }

    public final void setResponseBody(byte[] body) {
        if (body != null) {
            this.responseBody = body.clone();
        }
    }
}
