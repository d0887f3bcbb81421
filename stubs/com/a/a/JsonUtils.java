// Stand-in for a JSON helper imported from the fastjson package com.a.a: toJson writes any object as JSON text
// through the fastjson stand-in (a_2.c).
package com.a.a;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return a_2.c(object);
    }
}
