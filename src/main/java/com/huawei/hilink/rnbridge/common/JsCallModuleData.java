package com.huawei.hilink.rnbridge.common;

import org.json.JSONObject;

/**
 * JS对原生方法的一次调用：模块名、方法名、参数与结果回调
 */
public class JsCallModuleData {
    private String namespace;

    private String method;

    private Object function;

    private JSONObject jsonObject;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getFunction() {
        return function;
    }

    public void setFunction(Object function) {
        this.function = function;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
