/*
 * Guice binding annotation, retained at runtime and allowed only on fields, which selects a
 * specific binding for the annotated field's type.
 */
package com.belnonex.hidrive.manager;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface AlbumThumbnailCacheManager {
}
