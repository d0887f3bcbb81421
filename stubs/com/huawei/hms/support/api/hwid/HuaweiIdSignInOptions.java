// Stand-in for Huawei Mobile Services (HMS) account API (older client form):
// com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions, the fields and scopes a sign-in asks for.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdSignInOptions implements Api.ApiOptions.HasOptions {
    private final Set<Scope> scopes;

    private final Set<String> fields;

    HuaweiIdSignInOptions(Set<Scope> scopes, Set<String> fields) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.fields = Collections.unmodifiableSet(new LinkedHashSet<>(fields));
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public Set<String> getRequestedFields() {
        return fields;
    }

    public static class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();

        private final Set<String> fields = new LinkedHashSet<>();

        public Builder requestUid() {
            fields.add("uid");
            return this;
        }

        public Builder requestUnionId() {
            fields.add("unionId");
            return this;
        }

        public Builder requestAccessToken() {
            fields.add("accessToken");
            return this;
        }

        public Builder requestServerAuthCode() {
            fields.add("serverAuthCode");
            return this;
        }

        public Builder requestScopes(Scope scope) {
            if (scope != null) {
                scopes.add(scope);
            }
            return this;
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions(scopes, fields);
        }
    }
}
