package com.dalsaria.phrike.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the table a download entity is stored in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DownloadTableName {
    /**
     * Empty, or no annotation, falls back to the class's simple name.
     */
    String tableName() default "";
}
