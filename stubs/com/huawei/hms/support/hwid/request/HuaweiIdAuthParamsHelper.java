// Stand-in for Huawei Mobile Services (HMS) account kit:
// com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper, the builder of HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<Scope> scopes = new LinkedHashSet<>();

    private final Set<String> fields = new LinkedHashSet<>();

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        if (params != null) {
            scopes.addAll(params.getRequestScopeList());
            fields.addAll(params.getRequestedFields());
        }
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            scopes.addAll(scopeList);
        }
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        fields.add("authorizationCode");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        fields.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        fields.add("uid");
        return this;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        fields.add("idToken");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes, fields);
    }
}
