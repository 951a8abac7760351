/*
 * Guice binding annotation restricted to fields and kept at runtime so the injector can match the
 * field against its binding.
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
public @interface DefaultRemotePickerScreen {
}
