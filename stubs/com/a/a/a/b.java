// Stand-in for the fastjson library under its obfuscated name com.a.a.a.b: the JSONField annotation. d = serialize:
// a field marked d = false is left out when an object is written as JSON (it is still read).
package com.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface b {
    boolean d() default true;
}
