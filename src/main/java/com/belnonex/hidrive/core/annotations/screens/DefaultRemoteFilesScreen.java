/*
 * Guice qualifier accepted on both fields and parameters, so constructor or method injection can
 * also request the binding keyed by it.
 */
package com.belnonex.hidrive.core.annotations.screens;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultRemoteFilesScreen {
}
