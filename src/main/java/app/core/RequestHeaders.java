/*
 * Supplies header maps for requests: EMPTY always returns an immutable empty map, and DEFAULT is
 * built once, when the interface is initialized, from a builder with defaults enabled.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

public interface RequestHeaders {

    Map<String, String> getHeaders();

    @Deprecated
    RequestHeaders EMPTY = new RequestHeaders() {
        @Override
        public final Map<String, String> getHeaders() {
            return Collections.emptyMap();
        }
    };

    RequestHeaders DEFAULT = createDefault();

    static RequestHeaders createDefault() {
        HeadersImpl.Builder builder = new HeadersImpl.Builder();
        builder.defaultsEnabled = true;
        return new HeadersImpl(builder.headers);
    }
}
