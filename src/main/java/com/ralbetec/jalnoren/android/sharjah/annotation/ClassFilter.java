/*
 * Marks classes, interfaces and methods with one optional string value, kept at runtime so
 * reflection can read it; the value defaults to empty.
 */
package com.ralbetec.jalnoren.android.sharjah.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ClassFilter {
    String value() default "";
}
