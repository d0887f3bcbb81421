/*
 * Holds the parts of an HTTP request: method, URL, query parameters as a JSONObject, headers of
 * type A and a body of type B. equals and hashCode compare all five fields and use the canEqual
 * pattern, so a subclass can refuse equality with the base type. toString shows only the method
 * and the URL as masked by CommonUtil.maskUrl.
 */
package com.huawei.hilink.common.struct;

import org.json.JSONObject;

import app.core.CommonUtil;

public class HttpBaseRequest<A, B> extends BaseRequest {

    private String method;

    private String url;

    private JSONObject param;

    private A headers;

    private B body;

    public void setBody(B body) {
        this.body = body;
    }

    public void setHeaders(A headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves every field null; fill it through the setters.
     */
    public HttpBaseRequest(){}

    public HttpBaseRequest(String method, String url, JSONObject param, A headers, B body){
        this.method = method;
        this.url = url;
        this.param = param;
        this.headers = headers;
        this.body = body;
    }

    /**
     * A subclass that adds fields should override this to accept only its own type, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HttpBaseRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HttpBaseRequest)) {
            return false;
        }
        HttpBaseRequest other = (HttpBaseRequest) o;
        // The other object is asked, so a subclass that overrides canEqual can refuse a base
        // instance even when this side would accept it.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$method = getMethod();
        Object other$method = other.getMethod();
        if (this$method == null ? other$method != null : !this$method.equals(other$method)) {
            return false;
        }
        Object this$url = getUrl();
        Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) {
            return false;
        }
        Object this$param = getParam();
        Object other$param = other.getParam();
        // JSONObject doesn't override equals, so param compares by identity: two requests whose
        // parameter objects are separate but hold the same content are unequal.
        if (this$param == null ? other$param != null : !this$param.equals(other$param)) {
            return false;
        }
        Object this$headers = getHeaders();
        Object other$headers = other.getHeaders();
        if (this$headers == null ? other$headers != null : !this$headers.equals(other$headers)) {
            return false;
        }
        Object this$body = getBody();
        Object other$body = other.getBody();
        return this$body == null ? other$body == null : this$body.equals(other$body);
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + hash, with 43 for null; all five null gives
        // 102, 6061, 357642, 21100921 and then 1244954382, and larger sums wrap around on int
        // overflow.
        int PRIME = 59;
        int result = 1;
        Object $method = getMethod();
        result = result * PRIME + ($method == null ? 43 : $method.hashCode());
        Object $url = getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        Object $param = getParam();
        // Here too JSONObject uses identity hashing, which matches the identity comparison in
        // equals.
        result = result * PRIME + ($param == null ? 43 : $param.hashCode());
        Object $headers = getHeaders();
        result = result * PRIME + ($headers == null ? 43 : $headers.hashCode());
        Object $body = getBody();
        return result * PRIME + ($body == null ? 43 : $body.hashCode());
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getParam() {
        return param;
    }

    public A getHeaders() {
        return headers;
    }

    public B getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Params, headers and body are left out, and the URL is masked.
        return "method =" + method + ",url=" + CommonUtil.maskUrl(url);
    }
}
