// Stand-in for Facebook's com.facebook.infer.annotation.Assertions (shipped with React Native): checks that a value
// is there.
package com.facebook.infer.annotation;

public class Assertions {
    private Assertions() {
    }

    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new AssertionError();
        }
        return object;
    }
}
