/*
 * Runtime-retained Guice binding qualifier for fields and parameters, letting an injection point
 * request one specific binding of its type.
 */
package com.belnonex.hidrive.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Gallery {
}
