/*
 * Documented annotation kept at runtime, holding one string that defaults to empty.
 */
package app.ui.tag;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AnnotationTarget
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Described {
    String value() default "";
}
