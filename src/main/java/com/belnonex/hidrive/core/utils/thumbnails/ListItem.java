/*
 * Guice binding annotation, allowed on fields and kept at runtime, that tells list-item bindings
 * apart from others of the same type, such as those marked GridItem.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListItem {
}
