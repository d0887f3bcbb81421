// Stand-in for React Native's com.facebook.react.uimanager.annotations.ReactProp: marks a view manager's setter
// for a property JavaScript sets on its views.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;

    int defaultInt() default 0;

    float defaultFloat() default 0.0f;

    double defaultDouble() default 0.0;
}
