package app.core;

import java.util.Collections;
import java.util.Map;

public interface Headers2 {

    Map<String, String> getHeaders();

    @Deprecated
    Headers2 EMPTY = new Headers2() {
        @Override
        public final Map<String, String> getHeaders() {
            return Collections.emptyMap();
        }
    };

    /**
     * Created once when the interface is initialised. The builder's headers map, with defaults
     * enabled, is handed straight to HeadersImpl.
     */
    Headers2 DEFAULT = createDefault();

    static Headers2 createDefault() {
        HeadersImpl.Builder builder = new HeadersImpl.Builder();
        builder.defaultsEnabled = true;
        return new HeadersImpl(builder.headers);
    }
}
