/*
 * Declares a Guice binding annotation, kept at runtime and usable only on fields, to tell apart an
 * injected dependency.
 */
package com.belnonex.hidrive.core.annotations.upload;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface UploadScheduler {
}
