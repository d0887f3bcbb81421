// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.api.Api, the name of one HMS API (account,
// push, pay, ...) a HuaweiApiClient is built with, and the kinds of options it takes.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
