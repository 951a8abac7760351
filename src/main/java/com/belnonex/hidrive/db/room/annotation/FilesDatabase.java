/*
 * Guice binding annotation, kept at runtime, that lets a field or parameter request the binding
 * qualified by this name instead of an unqualified one.
 */
package com.belnonex.hidrive.db.room.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface FilesDatabase {
}
