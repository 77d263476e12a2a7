package com.dalsaria.phrike.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field as a column of a download table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DownloadFieldName {
    /**
     * Empty means the field's own name is the column name.
     */
    String columnName() default "";

    boolean id() default false;
}
