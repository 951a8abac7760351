/*
 * Guice binding annotation, kept at runtime and allowed only on fields, that picks one of several
 * bindings of the same type.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DeleteOperation {
}
