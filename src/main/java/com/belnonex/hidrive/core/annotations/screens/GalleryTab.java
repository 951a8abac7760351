/*
 * A Guice binding qualifier: injection gives a field marked with it the binding keyed by this
 * annotation.
 */
package com.belnonex.hidrive.core.annotations.screens;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Restricted to fields and kept at runtime, since Guice looks it up by reflection.
 */
@BindingAnnotation
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GalleryTab {
}
