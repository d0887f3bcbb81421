/*
 * Runtime-retained marker annotation, itself annotated with Flag.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Flag
@Retention(RetentionPolicy.RUNTIME)
public @interface Flagged {
}
