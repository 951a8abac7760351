/*
 * A Guice binding annotation kept at runtime and allowed on fields and parameters, so an injection
 * point can ask for the binding tagged Encrypted.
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
public @interface Encrypted {
}
