/*
 * Guice binding annotation for fields and parameters; it must stay retained at runtime or Guice
 * could not read it when injecting.
 */
package com.belnonex.hidrive.core.annotations.availability;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface Wifi {
}
