// Stand-in for Huawei Mobile Services (HMS) account kit: com.huawei.hms.support.hwid.request.HuaweiIdAuthParams,
// what a sign-in asks for (scopes and the account fields wanted back).
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM =
        new HuaweiIdAuthParams(Collections.<Scope>emptySet(), Collections.<String>emptySet());

    private final Set<Scope> scopes;

    private final Set<String> requestedFields;

    HuaweiIdAuthParams(Set<Scope> scopes, Set<String> requestedFields) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.requestedFields = Collections.unmodifiableSet(new LinkedHashSet<>(requestedFields));
    }

    public Set<Scope> getRequestScopeList() {
        return scopes;
    }

    public Set<String> getRequestedFields() {
        return requestedFields;
    }
}
