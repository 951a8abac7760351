/*
 * Guice binding annotation that marks an injected field, constructor or parameter, telling its
 * binding apart from others of the same type.
 */
package com.belnonex.hidrive.api.bll.file.transformation.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LocalToRemoteFilePath {

}
