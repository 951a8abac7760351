/*
 * Qualifies a Guice injection point, field or parameter, so it resolves a binding registered under
 * this annotation rather than the plain type.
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
public @interface Network {
}
