// Stand-in for the fastjson library under its obfuscated name com.a.a.d (held here as d_2, the name the app imports):
// JSONException, a text that is no valid JSON of the wanted shape.
package com.a.a;

public class d_2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public d_2(String message) {
        super(message);
    }

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
