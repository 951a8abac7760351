/*
 * Field-only Guice qualifier kept at runtime; Guice fills a marked field from the binding
 * registered under this annotation.
 */
package com.belnonex.hidrive.core.annotations.screens;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UploadFilesScreen {
}
