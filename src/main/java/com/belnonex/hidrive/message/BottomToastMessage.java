/*
 * Guice binding annotation, kept at runtime and allowed only on fields. It selects a specific
 * binding for an injected field.
 */
package com.belnonex.hidrive.message;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@BindingAnnotation
public @interface BottomToastMessage {
}
