package app.core;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;

import java.io.IOException;

/**
 * Makes the REST client of an account endpoint, bound to the address its region names.
 */
public final class RestClientFactory {
    private RestClientFactory() {
    }

    public static RestClient createRestClient(Context context, String baseUrl) throws IOException {
        if (context == null) {
            throw new IOException("no context for the rest client");
        }
        return new RestClient(context.getApplicationContext(), baseUrl == null ? "" : baseUrl);
    }
}
