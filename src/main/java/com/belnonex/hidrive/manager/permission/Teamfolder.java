/*
 * Guice binding annotation, kept at runtime, that qualifies injected fields and parameters so they
 * receive the binding registered under it.
 */
package com.belnonex.hidrive.manager.permission;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Teamfolder {
}
