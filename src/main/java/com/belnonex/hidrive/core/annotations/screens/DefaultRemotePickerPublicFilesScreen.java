/*
 * Marks injected fields for Guice to fill from the binding keyed by this annotation; parameters
 * cannot carry it.
 */
package com.belnonex.hidrive.core.annotations.screens;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface DefaultRemotePickerPublicFilesScreen {
}
