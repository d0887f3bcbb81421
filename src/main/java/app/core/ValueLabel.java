/*
 * Runtime-retained annotation with one string value, itself marked with AnnotationOnly.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@AnnotationOnly
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueLabel {
    String value() default "";
}
